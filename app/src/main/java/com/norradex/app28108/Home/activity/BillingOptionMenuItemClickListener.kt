/*
 * Applies a popup choice to a billing select view: finds the option whose HTML-stripped text
 * equals the menu title, writes that text into the view, and stores it in
 * applicableShippingReq.billing keyed by the field_name at fieldIndex. Custom fields with
 * non-empty text also go into hashMap.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.CustomViews.AppEditTextRegular

internal class BillingOptionMenuItemClickListener(private val clickListener: BillingFieldClickListener, private val selectView: View) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Nothing changes if a view with a different id has since become billingSelectView.
        if (selectView.getId() == clickListener.activity.billingSelectView!!.getId()) {
            for (k in 0 until clickListener.activity.customCheckoutData!!.checkout_billing_fields[clickListener.position].options.size) {
                // If no option's text equals the title, for example an item from comment_menu,
                // nothing is written.
                if (Html.fromHtml(clickListener.activity.customCheckoutData!!.checkout_billing_fields[clickListener.position].options[k], Html.FROM_HTML_MODE_LEGACY).toString().equals(menuItem!!.title)) {
                    (selectView as AppEditTextRegular).setText(Html.fromHtml(clickListener.activity.customCheckoutData!!.checkout_billing_fields[clickListener.position].options[k], Html.FROM_HTML_MODE_LEGACY).toString())
                    clickListener.activity.applicableShippingReq.billing.key = clickListener.activity.customCheckoutData!!.checkout_billing_fields.get(clickListener.fieldIndex).field_name
                    clickListener.activity.applicableShippingReq.billing.value = (selectView as AppEditTextRegular).text.toString()
                    if (clickListener.activity.customCheckoutData!!.checkout_billing_fields.get(clickListener.fieldIndex).custom == true) {
                        if ((selectView as AppEditTextRegular).text.toString() != "") {
                            clickListener.activity.hashMap.put(clickListener.activity.applicableShippingReq.billing.key, clickListener.activity.applicableShippingReq.billing.value)
                        }
                    }
                }
            }
        }
        // Returns true for every item, matched or not.
        return true
    }
}
