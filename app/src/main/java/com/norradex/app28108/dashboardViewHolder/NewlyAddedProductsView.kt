/*
 * ViewHolder exposing the nested newlyAddedItemRecyclerView; it shows nothing until a binder sets
 * its adapter and layout manager.
 */
package com.norradex.app28108.dashboardViewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.R

class NewlyAddedProductsView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var newlyAddedItemRecyclerView: RecyclerView = itemView.findViewById(R.id.newlyAddedItemRecyclerView)
}
