package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar

internal class AdditionalFieldsClickListener(
    private val activity: AdditionalFieldsActivity,
    private val index: Int
) : View.OnClickListener {


    override fun onClick(v: View?) {

        val myCalendar = Calendar.getInstance()


        val date =
            DateSetListener(
                index,
                myCalendar
            )
        // This tap only attaches a new listener to additionalDate, built around a fresh Calendar;
        // no dialog opens here.
        activity.additionalDate!!.setOnClickListener(
            DateFieldClickListener(
                date,
                myCalendar,
            )
        )
    }
}
