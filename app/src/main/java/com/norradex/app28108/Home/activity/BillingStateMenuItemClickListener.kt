/*
 * Puts the picked state's HTML-decoded name into the tapped state field, matching the menu title
 * against each name in billingStateList.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.CustomViews.AppEditTextRegular

class BillingStateMenuItemClickListener(
    private val outer: BillingStateClickListener,
    private val stateView: View) : PopupMenu.OnMenuItemClickListener
{
    override fun onMenuItemClick(item: MenuItem?): Boolean
    {
        if( stateView.id == outer.activity.selectedBillingState!!.id )
        {
            for (i in outer.activity.billingStateList.indices)
            {
                // Only the name is written and no state code is stored; a title with no match
                // leaves the field as it was.
                if ( Html.fromHtml(outer.activity.billingStateList[i].name, Html.FROM_HTML_MODE_LEGACY).toString() == item!!.title)
                {
                    (stateView as AppEditTextRegular).setText(Html.fromHtml(outer.activity.billingStateList[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
                }
            }
        }
        return true
    }
}
