package com.norradex.app28108.Login.TestAppModule.Acitvities

import android.content.Intent

import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

/**
 * Login of the app builder's demo build, opened from the demo header on Home, which
 * wacApp.IS_DEMO hides in this build. It is the customer login; a login here starts a portal
 * session (IS_PORTAL_SESSION), so the demo header leads to AppsPagesTestApp from then on.
 */
class LoginActivityTestApp : LoginActivity() {

    override fun onLoggedIn() {
        SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, true)
        startActivity(Intent(this, AppsPagesTestApp::class.java))
        finish()
    }
}
