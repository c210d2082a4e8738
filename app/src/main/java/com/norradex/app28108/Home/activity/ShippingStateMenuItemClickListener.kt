/*
 * Puts the chosen state name into the shipping state view when the menu title matches a name from
 * shippingStateList after HTML stripping. Only the view's text changes; no request fields or
 * hashMap entries are set here.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.CustomViews.AppEditTextRegular

internal class ShippingStateMenuItemClickListener(private val clickListener: ShippingStateClickListener, private val shippingStateView: View) :PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean { if (shippingStateView.getId() == clickListener.activity.selectedShippingState!!.getId()) {
        for (i in 0 until clickListener.activity.shippingStateList.size) {
            if (Html.fromHtml(clickListener.activity.shippingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString().equals(menuItem!!.title)) {
                (shippingStateView as AppEditTextRegular).setText(Html.fromHtml(clickListener.activity.shippingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString()) }}
    }
        // Returns true for every item, matched or not, so the click counts as handled.
        return true
    }

}
