/*
 * Array adapter for the rows of the multi-select dialog that applies the given font to each row's
 * text.
 */
package com.norradex.app28108.Home.activity

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class BillingMultiSelectAdapter(
    private val outer: BillingMultiSelectOpenListener,
    private val font: Typeface,
    context: Context?, resource: Int,
    objects: List<String?>?) : ArrayAdapter<String?>(context!!, resource, objects!!)
{
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup): View
    {
        // The base adapter inflates or reuses the row and binds its text, and the font is set on
        // every call, whether the row is new or reused.
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<View>(android.R.id.text1) as TextView
        textView.typeface = font
        return view
    }
}
