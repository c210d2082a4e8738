package com.norradex.app28108.common

import android.app.Dialog
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.norradex.app28108.Utils.Network.NetworkCall

/**
 * Base of the fragments that make network calls: the subclass answers NetworkCall's callbacks
 * (getAPIB builds each request, SuccessCallBack / ErrorCallBack get the result) and starts calls
 * with NetworkAPICall. The NetworkCall is made at the first call, on the fragment's activity.
 */
abstract class MainFragment : Fragment(), NetworkCall.MyNetworkCallBack {

    private val nc by lazy { NetworkCall(this, requireActivity()) }

    fun NetworkAPICall(apitype: String, showProgress: Boolean, method: String, request: JsonObject) {
        nc.NetworkAPICall(apitype, showProgress, method, request)
    }

    /**
     * The progress dialog of the fragment's calls.
     */
    fun getMprogress(): Dialog {
        return nc.mprogress!!
    }
}
