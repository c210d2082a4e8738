/*
 * Click listener that dismisses the given AlertDialog and resets CartActivity's applyCouponClicked
 * flag to false.
 */
package com.norradex.app28108.Home.activity

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class CartActivityLoginDialogCloseListener(var cartActivity: CartActivity, var alert: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        alert.dismiss()
        cartActivity.applyCouponClicked = false
    }

}
