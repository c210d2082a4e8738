/*
 * ViewHolder whose list is found by the dashboard_horizontal_RecyclerView id, the same id the
 * horizontal row uses.
 */
package com.norradex.app28108.dashboardViewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.R

class YourCartView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var yourCartItemRecyclerView: RecyclerView = itemView.findViewById(R.id.dashboard_horizontal_RecyclerView)
}
