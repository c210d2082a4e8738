/*
 * Shows a popup beside the tapped view, which becomes billingSelectView, listing the options of
 * the billing field at position as plain text converted from HTML.
 * BillingOptionMenuItemClickListener handles the chosen item and gets fieldIndex through this
 * listener.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.R

internal class BillingFieldClickListener(val activity: NewCheckoutActivity, val position: Int, val fieldIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) { activity.billingSelectView = v
        val selectView = activity.billingSelectView
        val popup = PopupMenu(activity.context!!, selectView!!, Gravity.RIGHT)
        if (selectView.getId() == activity.billingSelectView!!.getId()) {
            for (i in 0 until activity.customCheckoutData!!.checkout_billing_fields[position].options.size) {
                popup.menu.add(Html.fromHtml(activity.customCheckoutData!!.checkout_billing_fields[position].options[i], Html.FROM_HTML_MODE_LEGACY).toString()) }
        }
        popup.setOnMenuItemClickListener(BillingOptionMenuItemClickListener(this, selectView))
        // Any items in comment_menu are added after the option items.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
