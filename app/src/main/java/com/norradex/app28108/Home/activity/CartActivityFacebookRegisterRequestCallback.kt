package com.norradex.app28108.Home.activity

import android.util.Log

import com.facebook.GraphRequest
import com.facebook.GraphResponse

import org.json.JSONObject

/**
 * Passes the Graph "me" response for the register flow to getfacebookProfileInfoRegister, after
 * logging the raw JSON.
 */
internal class CartActivityFacebookRegisterRequestCallback(var registerCallback: CartActivityFacebookRegisterCallback) : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject?, response: GraphResponse) {
        Log.e("SIGNUP_FACEBOOK", `object`.toString())
        // A failed profile request passes no profile, and then nobody is signed in.
        if (`object` != null) registerCallback.cartActivity.getfacebookProfileInfoRegister(`object`)
    }
}
