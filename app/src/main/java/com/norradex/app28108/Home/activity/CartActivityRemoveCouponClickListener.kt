/*
 * Asks for confirmation before removing the applied coupon, in a dialog titled with the
 * codeApplied text. One CartActivityRemoveCouponDialogListener serves both buttons but acts only
 * on the positive one, so Cancel just closes the dialog.
 */
package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.norradex.app28108.R

internal class CartActivityRemoveCouponClickListener(var cartActivity: CartActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val couponDialogBuilder = AlertDialog.Builder(cartActivity as Context)
        // codeApplied must be non-null when this runs, or the !! throws.
        couponDialogBuilder.setTitle(cartActivity.codeApplied!!.text)
        couponDialogBuilder.setMessage(cartActivity.getString(R.string.want_remove_coupon))
        val clickListener: DialogInterface.OnClickListener = CartActivityRemoveCouponDialogListener(this)
        couponDialogBuilder.setPositiveButton(cartActivity.getString(R.string.yes), clickListener)
        couponDialogBuilder.setNegativeButton(cartActivity.getString(R.string.cancel_capital), clickListener)
        val couponDialog = couponDialogBuilder.create()
        couponDialog.show()
    }
}
