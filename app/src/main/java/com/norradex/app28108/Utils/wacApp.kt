package com.norradex.app28108.Utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/**
 * The app's Application. It makes the application context reachable from code that is not given
 * one (SharedPreference, API), and holds the app-wide flags the screens read.
 */
class wacApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /** True only in the app builder's demo build; it switches the home header to demo mode. */
        val IS_DEMO: Boolean = false

        /** The running Application, set in onCreate. */
        @SuppressLint("StaticFieldLeak")
        var instance: wacApp? = null
            private set

        /** The application context of the running Application. */
        val context: Context
            get() = instance?.applicationContext ?: throw IllegalStateException("No Application is running")

        /**
         * The Google Sign-In client that My Account signs out and revokes at logout. Google Sign-In
         * is not part of this build, so nothing creates one and the field stays null.
         */
        var mGoogleSignInClient: GoogleSignInClient? = null
    }
}
