/*
 * ViewHolder holding a view-all text and a nested sale list. arrayList starts null and has no
 * element type, so readers must null-check it and cast its elements.
 */
package com.norradex.app28108.dashboardViewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.R

class SaleItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var arrayList: ArrayList<*>? = null
    var viewAllSaleItem: TextView = itemView.findViewById(R.id.viewAllSaleItem)
    var saleItemRecyclerView: RecyclerView = itemView.findViewById(R.id.saleItemRecyclerView)
}
