package com.norradex.app28108.CustomViews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.presenter.Zoom

/**
 * Each checkbox toggle is reported to zoom.
 */
class BrandsSelectAdapter(

    var context: Context,
    val list: Array<String>, var zoom: Zoom
): RecyclerView.Adapter<ViewHolder>(){

    /** Each brand's checked state, by position. */
    private val checked = BooleanArray(list.size)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])

        // The box shows this brand's own state, set with no listener so the old row's one is not
        // told. This replaces the listener on every bind. Checked sends "1" and unchecked sends
        // "0", with no row position.
        holder.brandcheck!!.setOnCheckedChangeListener(null)
        holder.brandcheck!!.isChecked = checked[position]
        holder.brandcheck!!.setOnCheckedChangeListener { _, isChecked ->
            checked[position] = isChecked
            if (isChecked) {
                zoom.data("1")
            } else {
                zoom.data("0")
             }
        }


    }

    override fun getItemCount(): Int = list.size



}
