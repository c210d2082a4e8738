/*
 * On a tap of a shipping select field, this lists the field's options in a popup menu anchored to
 * it. Each option's HTML is turned into plain text. The choice goes to the menu listener. The
 * tapped view is first stored on the activity, so that listener can check it against the current
 * one.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.R

class ShippingSelectClickListener(val activity: NewCheckoutActivity, val position: Int, val fieldIndex: Int): View.OnClickListener {

    override fun onClick(v: View) {
        activity.shippingSelectView = v
        val selectView = activity.shippingSelectView
        val popup = PopupMenu(activity.context!!, selectView!!, Gravity.RIGHT)
        if(selectView.id == activity.shippingSelectView!!.id){
            for(i in 0 until activity.customCheckoutData!!.checkout_shipping_fields[position].options.size){
                var select_opt = activity.customCheckoutData!!.checkout_shipping_fields[position].options[i]
                // Menu titles hold the plain-text form, which the menu listener later matches
                // against.
                select_opt = Html.fromHtml(select_opt, Html.FROM_HTML_MODE_LEGACY).toString()
                popup.menu.add(select_opt)
            }
        }
        popup.setOnMenuItemClickListener(ShippingSelectMenuListener(this, selectView))
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
