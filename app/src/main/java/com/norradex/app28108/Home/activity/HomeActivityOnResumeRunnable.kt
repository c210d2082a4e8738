/*
 * Runs a HomeActivityOnResumeDrawerRunnable built around this instance, synchronously on the
 * calling thread.
 */
package com.norradex.app28108.Home.activity

internal class HomeActivityOnResumeRunnable(var homeActivity: HomeActivity) : Runnable {
    override fun run() {
        HomeActivityOnResumeDrawerRunnable(this).run()
    }
}
