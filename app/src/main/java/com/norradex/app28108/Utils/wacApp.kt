package com.norradex.app28108.Utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * The app's Application. It makes the application context reachable from code that is not given
 * one (SharedPreference, API), and holds the app-wide flags the screens read.
 */
class wacApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Each new Application replaces the last one, so the context handed out is always the
        // live one (a test host creates a new Application for every test).
        instance = this
    }

    /**
     * The Google Sign-In client that My Account signs out and revokes at logout. Google Sign-In
     * is not part of this build, so nothing creates one and the field stays null.
     */
    interface GoogleSignInClient {
        fun signOut(): Any?
        fun revokeAccess(): Any?
    }

    companion object {
        /** True only in the app builder's demo build; it switches the home header to demo mode. */
        val IS_DEMO: Boolean = false

        /** The running Application, set in onCreate. */
        @SuppressLint("StaticFieldLeak")
        var instance: wacApp? = null
            private set

        /**
         * The application context of the running Application. That is normally this wacApp; a
         * host that runs the app under another Application class (a test host) gets its own.
         */
        val context: Context
            get() = (currentApplication() ?: instance)?.applicationContext
                ?: throw IllegalStateException("No Application is running")

        var mGoogleSignInClient: GoogleSignInClient? = null

        private val currentApplicationMethod by lazy {
            try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            } catch (e: Exception) {
                null
            }
        }

        private fun currentApplication(): Application? = try {
            currentApplicationMethod?.invoke(null) as Application?
        } catch (e: Exception) {
            null
        }
    }
}
