/*
 * Writes a picked billing date into the shared calendar, shows it in billingDate and records it in
 * applicableShippingReq.billing under the field_name at fieldIndex. For fields marked custom, a
 * non-empty date also goes into hashMap under that name.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class BillingDateSetListener(private val clickListener: BillingDateFieldClickListener, private val myCalendar: Calendar) : DatePickerDialog.OnDateSetListener {
    /**
     * The picker's month is zero-based, as Calendar.MONTH expects.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) { myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        val myFormat = "dd MMMM, yyyy"
        // Locale.US keeps English month names whatever the device language.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        clickListener.activity.billingDate!!.setText(sdf.format(myCalendar.time))
        clickListener.activity.applicableShippingReq.billing.key = clickListener.activity.customCheckoutData!!.checkout_billing_fields[clickListener.fieldIndex].field_name
        clickListener.activity.applicableShippingReq.billing.value = clickListener.activity.billingDate!!.text.toString()
        if (clickListener.activity.customCheckoutData!!.checkout_billing_fields.get(clickListener.fieldIndex).custom == true) {
            if (clickListener.activity.billingDate!!.text.toString() != "") { clickListener.activity.hashMap.put(clickListener.activity.applicableShippingReq.billing.key, clickListener.activity.applicableShippingReq.billing.value) }}
    }
}
