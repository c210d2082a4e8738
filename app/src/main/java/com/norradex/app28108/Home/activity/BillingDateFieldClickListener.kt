/*
 * Each click makes billingDate open a date picker on its later clicks; this click shows no dialog.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.view.View
import java.util.Calendar

internal class BillingDateFieldClickListener(val activity: NewCheckoutActivity, val fieldIndex: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val myCalendar: Calendar = Calendar.getInstance()
        // Both listeners share myCalendar, so a picked date presets later dialogs from the same
        // listener.
        val dateSetListener: DatePickerDialog.OnDateSetListener = BillingDateSetListener(this, myCalendar)
        activity.billingDate!!.setOnClickListener(BillingDateDialogClickListener(this, dateSetListener, myCalendar))
    }
}
