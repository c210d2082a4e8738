package com.norradex.app28108.Home.activity

import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView

class ShippingSearchQueryListener(private val clickListener: ShippingOptionsClickListener, private val listView: ListView) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean {
        // Filters shippingAdapter on every change and shows the list again. The checks then
        // follow the picked options onto the filtered rows.
        clickListener.activity.shippingAdapter!!.filter.filter(newText) {
            for (position in 0 until clickListener.activity.shippingAdapter!!.count) listView.setItemChecked(position, clickListener.activity.shippingAdapter!!.getItem(position) in clickListener.picked)
        }
        listView.visibility = View.VISIBLE
        // Returning false leaves SearchView's default handling in place.
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }
}
