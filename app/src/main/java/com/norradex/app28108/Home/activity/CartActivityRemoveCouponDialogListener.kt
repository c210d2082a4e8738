/*
 * Undoes an applied coupon on the positive button. It shows the coupon entry layout again, hides
 * the applied-coupon row and clears the code field. It then adds the stored discount back to the
 * total and zeroes the discount.
 */
package com.norradex.app28108.Home.activity

import android.content.DialogInterface
import android.view.View

internal class CartActivityRemoveCouponDialogListener(val clickListener: CartActivityRemoveCouponClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                clickListener.cartActivity.couponLay!!.visibility = View.VISIBLE
                clickListener.cartActivity.couponAppliedLinear!!.visibility = View.GONE
                clickListener.cartActivity.couponCode!!.setText("")
                var value = clickListener.cartActivity.finalcartvalue.toString()
                value = value.trim { it <= ' ' }
                // Commas are stripped before parsing, e.g. " 1,250.50" gives 1250.5. With a
                // discount of 50, totalForCart becomes 1300.5.
                var totalFinal = value.replace(",", "").toFloat()
                val discountValue = clickListener.cartActivity.discount
                totalFinal += discountValue
                clickListener.cartActivity.discount = 0f
                clickListener.cartActivity.totalForCart = totalFinal
            }
        }
    }
}
