/*
 * Takes the date picked in the dialog, stores it in the calendar it shares with the opener, shows
 * it in the activity's date field, and records it as the additional field's key and value.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.widget.DatePicker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateSetListener(private val owner: AdditionalFieldsClickListener, private val myCalendar: Calendar) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        myCalendar!!.set(Calendar.YEAR, year)
        // The picker's month is zero-based, like Calendar.MONTH, so it is stored unchanged.
        myCalendar!!.set(Calendar.MONTH, month)
        myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val myFormat = "dd MMMM, yyyy"
        // Locale.US keeps the month name in English whatever the device language is.
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        owner.activity.additionalDate!!.setText(sdf.format(myCalendar!!.getTime()))


        owner.activity.applicableShippingReq!!.additional.key=owner.activity.customCheckoutData!!.checkout_additional_fields.get(owner.index).field_name

        owner.activity.applicableShippingReq!!.additional.value=owner.activity.additionalDate!!.text.toString()


        // Only a custom field with a non-empty date goes into hashMap, keyed by field name, so a
        // later pick replaces the earlier entry.
        if (owner.activity.customCheckoutData!!.checkout_additional_fields.get(owner.index).custom){
            if (!owner.activity.additionalDate!!.text.toString().equals("")){
                owner.activity.hashMap!!.put(owner.activity.applicableShippingReq!!.additional.key,owner.activity.applicableShippingReq!!.additional.value)
            }
        }
    }
}
