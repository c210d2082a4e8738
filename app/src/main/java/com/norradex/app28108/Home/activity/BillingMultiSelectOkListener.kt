/*
 * Writes the options picked in the multi-select dialog into the billing field, records that
 * field's key and value on the activity's request, and closes the dialog, reading the picked set
 * kept by BillingMultiSelectOpenListener.
 */
package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ListView
import java.util.Arrays

class BillingMultiSelectOkListener(
    private val outer: BillingMultiSelectOpenListener,
    private val list: ListView,
    private val dialog: Dialog) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        val checked: SparseBooleanArray = list.checkedItemPositions
        val selectedItems = ArrayList<String?>()
        // The picked options, in the order of the whole list.
        for (option in outer.activity.billingMultipleOptions!!)
        {
            if (option in outer.picked)
            {
                selectedItems.add(option)
            }
        }

        //Array of strings
        val selectedStrings: Array<String?> = arrayOfNulls(selectedItems.size)
        for (i in 0 until selectedItems.size)
        {
            selectedStrings[i] = selectedItems[i]
        }
        // Arrays.toString gives bracketed, comma-separated text, and the brackets are stripped:
        // picked {C, A} from options [A, B, C] becomes "A, C", and nothing picked gives "[]",
        // which leaves the field empty.
        val selectedSet: String = Arrays.toString(selectedStrings)
        Log.e("SelectedString", selectedSet)
        outer.activity.billingMultiSelectEditetext!!.setText(selectedSet.replace("[", "").replace("]", ""))

        outer.activity.applicableShippingReq.billing.key = outer.activity.customCheckoutData!!.checkout_billing_fields[outer.index].field_name
        outer.activity.applicableShippingReq.billing.value = outer.activity.billingMultiSelectEditetext!!.text.toString()

        // Only custom fields go into hashMap, and only when something was picked; an empty value
        // leaves any earlier entry for that key in place.
        if( outer.activity.customCheckoutData!!.checkout_billing_fields[outer.index].custom)
        {
            if( outer.activity.billingMultiSelectEditetext!!.text.toString() != "")
            {
                outer.activity.hashMap[outer.activity.applicableShippingReq.billing.key!!] = outer.activity.applicableShippingReq.billing.value
            }
        }

        val builder = StringBuilder()
        builder.append(checked)
        dialog.dismiss()
    }
}
