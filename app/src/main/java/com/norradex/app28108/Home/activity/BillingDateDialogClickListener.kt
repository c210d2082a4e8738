/*
 * Opens a date picker that starts on the year, month and day held in myCalendar, the calendar
 * BillingDateSetListener updates when a date is picked.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

internal class BillingDateDialogClickListener(private val clickListener: BillingDateFieldClickListener, private val dateSetListener: DatePickerDialog.OnDateSetListener, private val myCalendar: Calendar) : View.OnClickListener {
    /**
     * Calendar.MONTH is zero-based, as DatePickerDialog expects.
     */
    override fun onClick(view: View?) { DatePickerDialog(clickListener.activity, dateSetListener, myCalendar[Calendar.YEAR],
            myCalendar[Calendar.MONTH],
            myCalendar[Calendar.DAY_OF_MONTH]).show()
    }
}
