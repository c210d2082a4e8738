/*
 * Opens a popup of billing country names anchored to the tapped field.
 * BillingCountryMenuItemClickListener handles the pick and reads selectedBillingCountry, so the
 * field is stored here before the popup opens.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.R

class BillingCountryClickListener (val activity: NewCheckoutActivity) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        activity.selectedBillingCountry = view
        val popup = PopupMenu(activity.context!!,activity.selectedBillingCountry!!, Gravity.RIGHT)
        if( view.id == activity.selectedBillingCountry!!.id)
            for (i in activity.countryListBillingForPopup.indices)
            {
                // Names are HTML-decoded here in the same way the menu handler decodes them before
                // it compares them with the item title.
                popup.menu.add(Html.fromHtml(activity.countryListBillingForPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
            }

        popup.setOnMenuItemClickListener(BillingCountryMenuItemClickListener(this,view))
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
