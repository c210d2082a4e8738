package com.norradex.app28108.Home.activity

import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView

class BillingMultiSelectQueryListener(
    private val outer: BillingMultiSelectOpenListener,
    private val list: ListView) : SearchView.OnQueryTextListener
{
    override fun onQueryTextSubmit(query: String?): Boolean
    {
        return false
    }

    // Filters the shared adapter as the user types; the checks then follow the picked options
    // onto the filtered rows.
    override fun onQueryTextChange(newText: String?): Boolean
    {
        outer.activity.adapter!!.filter.filter(newText) {
            for (position in 0 until outer.activity.adapter!!.count) list.setItemChecked(position, outer.activity.adapter!!.getItem(position) in outer.picked)
        }
        list.visibility = View.VISIBLE
        return false
    }
}
