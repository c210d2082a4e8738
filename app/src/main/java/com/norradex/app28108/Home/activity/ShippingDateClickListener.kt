/*
 * On click, this replaces the shipping date field's click listener with one that opens a date
 * picker starting at the current date. The picker appears on later taps.
 */
package com.norradex.app28108.Home.activity

import android.view.View
import java.util.Calendar

class ShippingDateClickListener(val activity: NewCheckoutActivity, val fieldIndex: Int): View.OnClickListener {

    override fun onClick(v: View) {
        val calendar = Calendar.getInstance()
        val date = ShippingDateSetListener(this, calendar)
        activity.shippingDate!!.setOnClickListener(ShippingDateOpenListener(this, date, calendar))
    }
}
