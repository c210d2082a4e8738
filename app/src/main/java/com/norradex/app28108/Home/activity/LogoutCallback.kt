/*
 * Graph request callback that ignores the response and, on any completion, logs out of Facebook
 * login, then signs out of Firebase Auth.
 */
package com.norradex.app28108.Home.activity

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth

internal object LogoutCallback : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        LoginManager.getInstance().logOut()
        FirebaseAuth.getInstance().signOut()
    }
}
