/*
 * Shows the no-internet layout and ignores the back button. It also takes part in the network
 * callback interface, and when asked for a request builder it answers with null.
 */
package com.norradex.app28108.Home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Network.NetworkCall
import org.json.JSONArray
import org.json.JSONObject

class NoInternetActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_internet)
        initViews()
    }

    private fun initViews() {

    }

    /**
     * Overriding without calling super stops the system back press from finishing this activity,
     * so the user stays on this screen.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {

    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }
    /**
     * Null means this screen builds no request for any API type or method.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
         return null
    }
}
