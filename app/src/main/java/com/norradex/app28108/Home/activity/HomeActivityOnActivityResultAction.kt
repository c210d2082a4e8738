/*
 * No-argument action whose invoke does nothing at all.
 */
package com.norradex.app28108.Home.activity

internal object HomeActivityOnActivityResultAction : () -> Unit {
    override fun invoke() {}
}
