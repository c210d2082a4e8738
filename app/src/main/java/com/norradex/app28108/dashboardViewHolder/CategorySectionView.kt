/*
 * ViewHolder that finds the men view once and casts it to ImageView; a missing or non-ImageView
 * view throws.
 */
package com.norradex.app28108.dashboardViewHolder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.R

class CategorySectionView(itemView: View) : RecyclerView.ViewHolder(itemView)  {
var men = itemView.findViewById<View>(R.id.men) as ImageView

}
