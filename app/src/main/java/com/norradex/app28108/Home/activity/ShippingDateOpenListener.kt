/*
 * Opens a date picker preset to the shared calendar's date. The set-listener writes each pick into
 * that same calendar, so reopening starts at the last chosen date.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

class ShippingDateOpenListener(val owner: ShippingDateClickListener, private val dateListener: DatePickerDialog.OnDateSetListener, private val calendar: Calendar): View.OnClickListener {

    override fun onClick(v: View) {
        DatePickerDialog(owner.activity, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
