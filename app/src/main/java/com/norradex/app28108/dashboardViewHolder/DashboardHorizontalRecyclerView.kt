/*
 * Binds one dashboard row made of a title text and a nested horizontal list. The constructor looks
 * up every child view once. bindData then sets the title, adds a toast on title click and wires
 * the nested list. Any item_type other than the recently-viewed one leaves the row as it was.
 */
package com.norradex.app28108.dashboardViewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.Dashboard_Item_Type
import com.norradex.app28108.R
import com.norradex.app28108.dashboardAdapter.RecentlyViewAdapter
import com.norradex.app28108.dashboardDemoModel.SaleItemModel

/**
 * Holds one horizontal row; items fills the inner list, while bindData supplies only the
 * title.
 */
class DashboardHorizontalRecyclerView(itemView: View, internal var mContext: Context, internal var items: ArrayList<SaleItemModel>) : RecyclerView.ViewHolder(itemView) {
    var dashboard_horizontal_RecyclerView: RecyclerView = itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
    var dashboardItemType: TextView = itemView.findViewById(R.id.dashboardItemType)
    var dashboardItemTypeBtn: TextView = itemView.findViewById(R.id.dashboardItemTypeBtn)
    var horizontalViewLay: ConstraintLayout = itemView.findViewById(R.id.horizontalViewLay)

    /**
     * Only saleItemModel.text is read here; its drawable and color are ignored.
     */
    fun bindData(saleItemModel: SaleItemModel, item_type:Int) {
        when (item_type) {
            Dashboard_Item_Type.RECENTLY_VIEWD_SECTION -> {
               dashboardItemType.text=(saleItemModel.text)
                dashboardItemType.setOnClickListener {
                    Toast.makeText(mContext, "dashboard is clicked", Toast.LENGTH_SHORT).show()
                }
                // A new adapter is built from items on every bind.
                val adapter = RecentlyViewAdapter(mContext, items)
                // Tells RecyclerView that content changes do not alter the inner list's own size,
                // so it can skip remeasuring that list.
                dashboard_horizontal_RecyclerView.setHasFixedSize(true)
                dashboard_horizontal_RecyclerView.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
                dashboard_horizontal_RecyclerView.setAdapter(adapter)
                // Stops the inner list from taking part in nested scrolling with a scrolling
                // parent.
                dashboard_horizontal_RecyclerView.setNestedScrollingEnabled(false)
            }
        }
    }
}
