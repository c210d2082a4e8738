/*
 * ViewHolder that looks up the kidss ImageView once, when it is built, so each bind can reuse it.
 */
package com.norradex.app28108.dashboardViewHolder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.R

class BannerSectionView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var kidss: ImageView = itemView.findViewById(R.id.kidss)
}
