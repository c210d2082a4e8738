/*
 * Cancel listener with an empty body, so cancelling a dialog does nothing.
 */
package com.norradex.app28108.Home.activity

import android.content.DialogInterface

internal object LogoutCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {}
}
