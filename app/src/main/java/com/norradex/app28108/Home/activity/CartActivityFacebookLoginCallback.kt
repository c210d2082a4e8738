/*
 * Handles the Facebook login result for the cart screen. On success it stores the token on
 * CartActivity, hands the access token to handleFacebookLoginAccessToken, then requests the user's
 * profile. CartActivityFacebookLoginRequestCallback passes that profile to getfacebookProfileInfo.
 * Cancel and error only log.
 */
package com.norradex.app28108.Home.activity

import android.os.Bundle
import android.util.Log

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

internal class CartActivityFacebookLoginCallback(var cartActivity: CartActivity) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        cartActivity.fbAccessToken = loginResult.accessToken.token
        Log.e("AccessToken", loginResult.accessToken.toString())
        cartActivity.handleFacebookLoginAccessToken(loginResult.accessToken)
        // The token is stored and handled synchronously before this request is sent, so both are
        // done when the profile response comes back.
        val graphRequest = GraphRequest.newMeRequest(loginResult.accessToken, CartActivityFacebookLoginRequestCallback(this))
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,gender,birthday,friends{name,id},picture.type(large)")
        graphRequest.parameters = parameters
        graphRequest.executeAsync()
    }

    override fun onCancel() {
        Log.e("AccessToken", "")
    }

    override fun onError(error: FacebookException) {
        Log.e("AccessToken", "")
    }
}
