package com.norradex.app28108.Home.activity

import android.util.Log

import com.facebook.GraphRequest
import com.facebook.GraphResponse

import org.json.JSONObject

/**
 * Hands the Graph "me" response for the login flow to getfacebookProfileInfo, after logging the
 * raw JSON.
 */
internal class CartActivityFacebookLoginRequestCallback(var loginCallback: CartActivityFacebookLoginCallback) : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject?, response: GraphResponse) {
        Log.e("SIGNUP_FACEBOOK", `object`.toString())
        // A failed profile request passes no profile, and then nobody is signed in.
        if (`object` != null) loginCallback.cartActivity.getfacebookProfileInfo(`object`)
    }
}
