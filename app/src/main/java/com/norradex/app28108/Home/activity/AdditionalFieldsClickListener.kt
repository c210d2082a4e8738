/*
 * On each click, pairs a new Calendar with a DateSetListener and sets a DatePickerOpener as the
 * additionalDate view's click handler, so the picker opens only on a later tap of that view.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar

class AdditionalFieldsClickListener(
    val activity: AdditionalFieldsActivity,
    val index: Int
) : View.OnClickListener {


    override fun onClick(v: View?) {

        val myCalendar = Calendar.getInstance()


        val date =
            DateSetListener(
                this,
                myCalendar
            )
        activity.additionalDate!!.setOnClickListener(
            DatePickerOpener(this,
                date,
                myCalendar,
            )
        )
    }
}
