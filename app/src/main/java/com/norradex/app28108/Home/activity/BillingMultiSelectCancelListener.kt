/*
 * Closes the multi-select dialog without touching the field or the picked options.
 */
package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.view.View

class BillingMultiSelectCancelListener (private val dialog: Dialog)  : View.OnClickListener
{
    override fun onClick(view: View)
    {
        dialog.dismiss()
    }
}
