/*
 * Runs when its view is clicked. It gathers the options held in picked, writes them as one
 * comma-separated string into shippingMultiSelectEdittext, and sets the shipping field's name and
 * value on applicableShippingReq before closing the dialog. It reads picked,
 * shippingMultipleOptions and customCheckoutData through clickListener and its activity, so these
 * must be set before the click.
 */
package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.ListView
import java.util.Arrays

internal class ShippingSelectionDoneListener(private val clickListener: ShippingOptionsClickListener, private val listView: ListView, private val dialog: Dialog) : View.OnClickListener {
    /**
     * The picked options are taken in the order of the whole list.
     */
    override fun onClick(v: View?) { val checked = listView.checkedItemPositions
        val selectedItems: MutableList<String?> = ArrayList()
        // Walking shippingMultipleOptions rather than picked keeps the list's order. For example,
        // with options a, b, c and picked {c, a}, the result is "a, c".
        for (option in clickListener.activity.shippingMultipleOptions!!) {
            if (option in clickListener.picked) {
                selectedItems.add(option) } }
        val values = arrayOfNulls<String>(selectedItems.size)
        for (k in 0 until selectedItems.size) { values[k] = selectedItems.get(k) }
        // Arrays.toString yields "[a, b]", and stripping the brackets leaves "a, b". An empty
        // selection gives "", which is not stored.
        val arrayToString = Arrays.toString(values)
        Log.e("SelectedString", arrayToString)
        clickListener.activity.shippingMultiSelectEdittext!!.setText(arrayToString.replace("[", "").replace("]", ""))
        clickListener.activity.applicableShippingReq.shipping.key = clickListener.activity.customCheckoutData!!.checkout_shipping_fields[clickListener.fieldIndex].field_name
        clickListener.activity.applicableShippingReq.shipping.value = clickListener.activity.shippingMultiSelectEdittext!!.text.toString()
        // The field at fieldIndex decides whether the pair reaches hashMap. An empty selection
        // leaves hashMap untouched.
        if (clickListener.activity.customCheckoutData!!.checkout_shipping_fields[clickListener.fieldIndex].custom == true) {
            if (clickListener.activity.shippingMultiSelectEdittext!!.text.toString() !="") { clickListener.activity.hashMap.put(clickListener.activity.applicableShippingReq.shipping.key, clickListener.activity.applicableShippingReq.shipping.value) }
        }
        val selected = StringBuilder()
        selected.append(checked)
        dialog.dismiss()
    }
}
