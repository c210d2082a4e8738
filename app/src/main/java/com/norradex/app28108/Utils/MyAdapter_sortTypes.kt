/*
 * Shows a list of sort option labels and turns a tap on a label into a sort request for
 * ProductsActivity. RecyclerView creates a holder per row from layout_sort_types, and binding sets
 * the label text and a click listener whose sort key depends only on the row position. The hosting
 * context must be ProductsActivity, because each click casts it before calling setSortOrder.
 */
package com.norradex.app28108.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.R

import java.util.ArrayList

/**
 * The order of sortingResultArrayList must match the position-to-key table in onBindViewHolder,
 * since the key comes from the index and not from the label text; context must be a
 * ProductsActivity or the cast in any click throws ClassCastException.
 */
class MyAdapter_sortTypes(internal var context: Context, internal var sortingResultArrayList: ArrayList<String>) : RecyclerView.Adapter<MyAdapter_sortTypes.MyViewHolder>() {

    internal var arrayList: ArrayList<String>? = null


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_sort_types, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.header_id.text = sortingResultArrayList[position]
        // Position picks the sort key: 0 price, 1 date, 2 rating, 3 popularity, 4 menu_order, 5
        // price-desc; e.g. tapping the third row sends its label and "rating". The label is read
        // from the TextView when the click happens, not captured while binding.
        when (position) {

            0 -> {
                holder.header_id.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (context as ProductsActivity)
                                .setSortOrder(holder.header_id.text.toString(), "price")
                    }


                })
            }
            1 -> {
                holder.header_id.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (context as ProductsActivity)
                                .setSortOrder(holder.header_id.text.toString(), "date")
                    }


                })
            }

            2 -> {
                holder.header_id.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (context as ProductsActivity)
                                .setSortOrder(holder.header_id.text.toString(), "rating")
                    }


                })
            }

            3 -> {
                holder.header_id.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (context as ProductsActivity)
                                .setSortOrder(holder.header_id.text.toString(), "popularity")
                    }


                })
            }

            4 -> {
                holder.header_id.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (context as ProductsActivity)
                                .setSortOrder(holder.header_id.text.toString(), "menu_order")
                    }


                })
            }

            5 -> {
                holder.header_id.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        (context as ProductsActivity)
                                .setSortOrder(holder.header_id.text.toString(), "price-desc")
                    }


                })
            }
        }

    }

    /**
     * One row per label, so with six labels every row gets one of the six keys.
     */
    override fun getItemCount(): Int {
        return sortingResultArrayList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var header_id: AppTextViewRegular

        init {
            // The row layout must contain an AppTextViewRegular with id header_id, otherwise this
            // assignment fails when the holder is built.
            header_id = itemView.findViewById(R.id.header_id)

        }


    }
}
