/*
 * Holds one brand row inflated from brands_listview_item and looks up its label and checkbox once,
 * when the holder is created.
 */
package com.norradex.app28108.CustomViews

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.R

class ViewHolder( inflater: LayoutInflater, parent: ViewGroup ) :
    RecyclerView.ViewHolder( inflater.inflate( R.layout.brands_listview_item, parent, false ) ) {


    var name: TextView? = null
    var brandcheck: CheckBox? = null


    init {
        //Grab references to our views
        name = itemView.findViewById( R.id.layout_holder )
        brandcheck = itemView.findViewById( R.id.brandcheck )

    }


    /**
     * Only the label is set here, and the checkbox is left as it is.
     */
    fun bind(brandName: String) {
        name?.text = brandName
    }


}
