/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.view.View

internal class ShippingDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
