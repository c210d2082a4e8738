/*
 * Builds and shows the searchable multi-select dialog for the billing field at index, and wires up
 * its search, list, OK and cancel handlers. It owns the picked set that the query and OK listeners
 * read. It places a fresh adapter over billingMultipleOptions on activity.adapter, and the query
 * listener filters that adapter.
 */
package com.norradex.app28108.Home.activity

import android.app.Dialog
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import com.norradex.app28108.R

class BillingMultiSelectOpenListener (val activity: NewCheckoutActivity, val index: Int) : View.OnClickListener
{
    /** The options checked in the open dialog, kept by option, as a search moves the rows. */
    val picked = HashSet<String?>()

    override fun onClick(view: View)
    {
        activity.mSelectView = view
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.multi_select_dialog)
        dialog.setCancelable(true)
        dialog.show()

        val input_search = dialog.findViewById<View>(R.id.input_search) as SearchView
        val list = dialog.findViewById<View>(R.id.list) as ListView
        val ok = dialog.findViewById<View>(R.id.ok) as Button
        val typeface = Typeface.createFromAsset(activity.assets, "fonts/Montserrat-Regular.ttf")
        ok.typeface = typeface

        val cancel = dialog.findViewById<View>(R.id.cancel) as Button
        cancel.typeface = typeface

        input_search.isActivated = true
        input_search.queryHint = "Type your keyword here"

        input_search.onActionViewExpanded()
        input_search.isIconified = false
        input_search.isFocusable = false
        input_search.requestFocusFromTouch()

        // The adapter has to be on the activity before any search runs, because the query listener
        // reads and filters activity.adapter.
        activity.adapter = BillingMultiSelectAdapter(
            this,
            typeface,
            activity,
            android.R.layout.simple_list_item_multiple_choice,
            activity.billingMultipleOptions!!)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = activity.adapter
        // In multiple-choice mode the list toggles the row's check before this runs, so
        // isItemChecked already shows the new state; positions are mapped to options through the
        // adapter so they stay correct after filtering.
        list.setOnItemClickListener { _, _, position, _ ->
            val option = activity.adapter!!.getItem(position)
            if (list.isItemChecked(position)) picked.add(option) else picked.remove(option)
        }

        input_search.setOnQueryTextListener(BillingMultiSelectQueryListener(this,list))
        cancel.setOnClickListener(BillingMultiSelectCancelListener(dialog))
        ok.setOnClickListener(BillingMultiSelectOkListener(this,list,dialog))
    }
}
