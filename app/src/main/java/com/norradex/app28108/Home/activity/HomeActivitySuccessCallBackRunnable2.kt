/*
 * Runnable with an empty run body; calling it changes nothing.
 */
package com.norradex.app28108.Home.activity

internal object HomeActivitySuccessCallBackRunnable2 : Runnable {
    override fun run() {
    }

}
