/*
 * Handles a pick from the shipping select popup. It finds the option whose plain-text form equals
 * the menu item's title and writes that text into the field. It then records the field's name and
 * value in the activity's shipping request. Custom fields with non-empty text also go into the
 * activity's map, keyed by field name.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.CustomViews.AppEditTextRegular

class ShippingSelectMenuListener(val owner: ShippingSelectClickListener, private val selectView: View): PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Acts only while this view is still the one the activity last stored as tapped.
        if(selectView.id == owner.activity.shippingSelectView!!.id)
        // Options are read from the field at position, but the name and custom flag come from the
        // field at fieldIndex.
        for(i in 0 until owner.activity.customCheckoutData!!.checkout_shipping_fields[owner.position].options.size){
            val option = Html.fromHtml(owner.activity.customCheckoutData!!.checkout_shipping_fields[owner.position].options[i], Html.FROM_HTML_MODE_LEGACY).toString()
            if(option==item.title){
                (selectView as AppEditTextRegular).setText(Html.fromHtml(owner.activity.customCheckoutData!!.checkout_shipping_fields[owner.position].options[i], Html.FROM_HTML_MODE_LEGACY).toString())
                owner.activity.applicableShippingReq.shipping.key = owner.activity.customCheckoutData!!.checkout_shipping_fields[owner.fieldIndex].field_name
                owner.activity.applicableShippingReq.shipping.value = (selectView as AppEditTextRegular).text.toString()
                if(owner.activity.customCheckoutData!!.checkout_shipping_fields[owner.fieldIndex].custom && (selectView as AppEditTextRegular).text.toString()!="") owner.activity.hashMap.put(owner.activity.applicableShippingReq.shipping.key, owner.activity.applicableShippingReq.shipping.value)
            }
        }
        // Returns true for every item, which marks the click as handled.
        return true
    }
}
