/*
 * Each card is built in code as a single TextView rather than inflated from a layout.
 * onBindViewHolder then fills it from the SaleItemModel at the same position, so the item count is
 * the list size.
 */
package com.norradex.app28108.dashboardAdapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.dashboardDemoModel.SaleItemModel

/**
 * Horizontal strip of demo items: each card shows the item's drawable above its text, on the
 * item's colour.
 */
class RecentlyViewAdapter(private val context: Context, private val items: ArrayList<SaleItemModel>) :
    RecyclerView.Adapter<RecentlyViewAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val card = TextView(context)
        // Converts 8dp to whole pixels using the screen density; at density 2.0 this gives 16px on
        // every side.
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        card.setPadding(padding, padding, padding, padding)
        card.gravity = Gravity.CENTER
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemHolder(card)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.card.text = item.text
        // The drawable resource goes in the top slot, above the text; 0 in the other slots leaves
        // them empty.
        holder.card.setCompoundDrawablesWithIntrinsicBounds(0, item.drawable, 0, 0)
        // Color.parseColor throws IllegalArgumentException if item.color is not a colour string it
        // can parse.
        holder.card.setBackgroundColor(Color.parseColor(item.color))
    }

    override fun getItemCount(): Int = items.size

    class ItemHolder(val card: TextView) : RecyclerView.ViewHolder(card)
}
