/*
 * Runs a HomeActivitySetupDrawerRunnable built around this instance, synchronously on the calling
 * thread.
 */
package com.norradex.app28108.Home.activity

internal class HomeActivitySetupRunnable(var homeActivity: HomeActivity) : Runnable {
    override fun run() {
        HomeActivitySetupDrawerRunnable(this).run()
    }
}
