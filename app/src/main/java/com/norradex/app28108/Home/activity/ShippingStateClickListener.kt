/*
 * On a click, makes the tapped view selectedShippingState and pops up the names in
 * shippingStateList, HTML-stripped, beside it; ShippingStateMenuItemClickListener writes the
 * chosen name into that view.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.R

internal class ShippingStateClickListener(val activity: NewCheckoutActivity, val stateIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) { activity.selectedShippingState = v
        val stateView = activity.selectedShippingState
        // Gravity.RIGHT aligns the popup to the right edge of the anchor view.
        val popup = PopupMenu(activity.context!!, stateView!!, Gravity.RIGHT)
        if (stateView.getId() == activity.selectedShippingState!!.getId()) {
            for (i in 0 until activity.shippingStateList.size) {
                popup.menu.add(Html.fromHtml(activity.shippingStateList.get(i).name, Html.FROM_HTML_MODE_LEGACY).toString()) }
        }
        popup.setOnMenuItemClickListener(ShippingStateMenuItemClickListener(this, stateView))
        // Any items in comment_menu are added after the state names.
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
