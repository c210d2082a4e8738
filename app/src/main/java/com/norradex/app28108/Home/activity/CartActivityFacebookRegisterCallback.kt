/*
 * Sign-up twin of the login callback. On success it stores the token, calls
 * handleFacebookSignUpAccessToken and sends an asynchronous Graph profile request.
 * CartActivityFacebookRegisterRequestCallback delivers a non-null answer to
 * getfacebookProfileInfoRegister. Cancel and error only write a log line.
 */
package com.norradex.app28108.Home.activity

import android.os.Bundle
import android.util.Log

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

internal class CartActivityFacebookRegisterCallback(var cartActivity: CartActivity) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        cartActivity.fbAccessToken = loginResult.accessToken.token
        Log.e("AccessToken", loginResult.accessToken.toString())
        cartActivity.handleFacebookSignUpAccessToken(loginResult.accessToken)
        val graphRequest = GraphRequest.newMeRequest(loginResult.accessToken, CartActivityFacebookRegisterRequestCallback(this))
        val parameters = Bundle()
        // Same field list as the login request, so both profile handlers receive the same fields.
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
