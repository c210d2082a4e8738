package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ListView
import com.norradex.app28108.ModelClasses.CustomCheckout.CustomCheckoutData.CheckoutBillingField
import java.util.Arrays

class BillingMultiSelectOkListener(
    private val outer: BillingMultiSelectOpenListener,
    private val list: ListView,
    private val dialog: Dialog) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        // This also holds entries for unchecked rows, which is why each value is tested.
        val checked: SparseBooleanArray = list.checkedItemPositions
        val selectedItems = ArrayList<String?>()
        for (i in 0 until checked.size())
        {
            // Item position in adapter
            val positionArr = checked.keyAt(i)
            if (checked.valueAt(i))
            {
                // Positions index the adapter as it is currently filtered.
                val itemSelected = outer.activity.adapter!!.getItem(positionArr)
                selectedItems.add(itemSelected)
            }
        }

        //Array of strings
        val selectedStrings: Array<String?> = arrayOfNulls(selectedItems.size)
        for (i in 0 until selectedItems.size)
        {
            selectedStrings[i] = selectedItems[i]
        }
        // Arrays.toString gives "[a, b]", and removing the brackets leaves "a, b". No selection
        // gives "[]", which becomes "".
        val selectedSet: String = Arrays.toString(selectedStrings)
        Log.e("SelectedString", selectedSet)
        outer.activity.billingMultiSelectEditetext!!.setText(selectedSet.replace("[", "").replace("]", ""))

        outer.activity.applicableShippingReq.billing.key = (outer.activity.customCheckoutData!!.checkout_billing_fields[outer.index] as CheckoutBillingField).field_name
        outer.activity.applicableShippingReq.billing.value = outer.activity.billingMultiSelectEditetext!!.text.toString()

        if( (outer.activity.customCheckoutData!!.checkout_billing_fields[outer.index] as CheckoutBillingField).custom)
        {
            // A custom field goes into hashMap only when something was selected.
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
