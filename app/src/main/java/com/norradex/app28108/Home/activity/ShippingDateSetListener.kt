/*
 * Takes the date chosen in the picker and stores it in the shared calendar. It shows the date in
 * the shipping date field and records it in the activity's shipping request under the field's
 * name. The field index picks which checkout shipping field supplies that name.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShippingDateSetListener(val owner: ShippingDateClickListener, private val calendar: Calendar): DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        // The picker's month is zero-based, as Calendar.MONTH is, so it is stored with no offset.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val myFormat = "dd MMMM, yyyy"
        // Gives day, full month name and year; the US locale keeps month names in English on any
        // device.
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        owner.activity.shippingDate!!.setText(sdf.format(calendar.time))
        owner.activity.applicableShippingReq.shipping.key = owner.activity.customCheckoutData!!.checkout_shipping_fields.get(owner.fieldIndex).field_name
        owner.activity.applicableShippingReq.shipping.value = owner.activity.shippingDate!!.text.toString()
        // Only custom fields with non-empty text go into the map. The key is the field name, so a
        // later pick replaces the earlier entry.
        if(owner.activity.customCheckoutData!!.checkout_shipping_fields.get(owner.fieldIndex).custom && owner.activity.shippingDate!!.text.toString()!="") owner.activity.hashMap.put(owner.activity.applicableShippingReq.shipping.key, owner.activity.applicableShippingReq.shipping.value)
    }
}
