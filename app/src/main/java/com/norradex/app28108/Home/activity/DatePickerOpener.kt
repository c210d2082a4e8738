/*
 * Opens a date picker dialog on the owner's activity, starting at the date held in the shared
 * calendar and sending the chosen date to the given listener.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar

class DatePickerOpener(private val owner: AdditionalFieldsClickListener, private val dateListener: DatePickerDialog.OnDateSetListener, private val myCalendar: Calendar) : View.OnClickListener {


    override fun onClick(v: View) {
        DatePickerDialog(owner!!.activity, dateListener,
                myCalendar!!.get(Calendar.YEAR),
                myCalendar!!.get(Calendar.MONTH),
                myCalendar!!.get(Calendar.DAY_OF_MONTH)).show()

    }
}
