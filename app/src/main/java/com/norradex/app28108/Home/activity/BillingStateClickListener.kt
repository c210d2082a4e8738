/*
 * Opens a popup of the billing state names in billingStateList, anchored to the tapped field, and
 * hands the pick to BillingStateMenuItemClickListener.
 */
package com.norradex.app28108.Home.activity

import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.norradex.app28108.R

class BillingStateClickListener  (val activity: NewCheckoutActivity) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        activity.selectedBillingState = view
        val popup = PopupMenu(activity.context!!,activity.selectedBillingState!!, Gravity.RIGHT)
        if ( view.id == activity.selectedBillingState!!.id )
        {
            // billingStateList is set by the country handler; when it is empty, only the items
            // inflated from comment_menu appear.
            for (i in  activity.billingStateList.indices)
            {
                popup.menu.add(Html.fromHtml(activity.billingStateList[i].name, Html.FROM_HTML_MODE_LEGACY).toString())
            }
        }

        popup.setOnMenuItemClickListener(BillingStateMenuItemClickListener(this,view))
        popup.inflate(R.menu.comment_menu)
        popup.show()
    }
}
