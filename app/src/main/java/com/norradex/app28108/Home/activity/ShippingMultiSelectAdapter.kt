/*
 * Lists strings with the stock ArrayAdapter row and sets the given font on each row's text1 view.
 */
package com.norradex.app28108.Home.activity

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class ShippingMultiSelectAdapter(private val clickListener: ShippingOptionsClickListener, private val font: Typeface, context: Context, resource: Int, objects: List<String>) : ArrayAdapter<String>(context, resource ,objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView may reuse convertView, so the font is set again on every bind.
        val v = super.getView(position, convertView, parent)
        // The row's TextView must have id android.R.id.text1, or the cast throws.
        val tv = v.findViewById(android.R.id.text1) as TextView
        tv.typeface = font
        return v
    }
}
