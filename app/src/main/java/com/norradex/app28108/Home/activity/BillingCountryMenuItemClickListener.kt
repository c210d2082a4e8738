/*
 * Applies a picked billing country to the tapped field, stores that country's code on the activity
 * and resets the state field to suit the country. It finds the country by matching the menu title
 * against each HTML-decoded name in countryListBillingForPopup, the list that
 * BillingCountryClickListener turned into menu items.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.CustomViews.AppEditTextRegular

class BillingCountryMenuItemClickListener(private val outer: BillingCountryClickListener, private val v: View)
    : PopupMenu.OnMenuItemClickListener
{
    override fun onMenuItemClick(item: MenuItem?): Boolean
    {
        if (v.id ==  outer.activity.selectedBillingCountry!!.id)
        {
            for (i in outer.activity.countryListBillingForPopup.indices)
            {
                // Every matching entry is applied, so if two entries share a name, the last one
                // sets the code; a title with no match changes nothing.
                if (Html.fromHtml(outer.activity.countryListBillingForPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString() == item!!.title)
                {
                    (v as AppEditTextRegular).setText(Html.fromHtml(outer.activity.countryListBillingForPopup[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
                    outer.activity.billingCountryCode = Html.fromHtml(outer.activity.countryListBillingForPopup[i].code, Html.FROM_HTML_MODE_LEGACY).toString()

                    // With no states, the state field is cleared and left typeable for free text,
                    // and billingStateList is emptied so the state popup lists no names.
                    if ( outer.activity.countryListBillingForPopup[i].states.isEmpty())
                    {
                        outer.activity.stateEditText!!.setText("")
                        outer.activity.stateEditText!!.isClickable = true
                        outer.activity.stateEditText!!.isEnabled = true
                        outer.activity.stateEditText!!.isFocusable = true
                        outer.activity.stateEditText!!.isFocusableInTouchMode = true
                        outer.activity.billingStateList = ArrayList()
                    }
                    else
                    {
                        outer.activity.stateEditText!!.isClickable = true
                        outer.activity.stateEditText!!.isEnabled = true
                        // With states, the field takes taps but not typing, so the state comes
                        // from the popup built from billingStateList.
                        outer.activity.stateEditText!!.isFocusable = false
                        outer.activity.stateEditText!!.isFocusableInTouchMode = false
                        outer.activity.stateEditText!!.setText("")
                        outer.activity.billingStateList = outer.activity.countryListBillingForPopup[i].states
                    }
                }
            }
        }
        return true
    }
}
