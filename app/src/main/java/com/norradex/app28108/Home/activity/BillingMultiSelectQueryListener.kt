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

    // Filters the shared adapter as the user types; after that, list positions refer to the
    // filtered rows.
    override fun onQueryTextChange(newText: String?): Boolean
    {
        outer.activity.adapter!!.filter.filter(newText)
        list.visibility = View.VISIBLE
        return false
    }
}
