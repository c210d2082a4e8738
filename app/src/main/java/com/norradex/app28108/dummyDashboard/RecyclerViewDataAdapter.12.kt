package com.norradex.app28108.dummyDashboard

import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.CustomViews.AppTextViewSemiBold

// Nested row holder that keeps references to the row's layouts, labels, rating bars and progress bars.
class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Being inner, each holder keeps a reference to the adapter that created it and can only be
     * built through an adapter instance.
     */
    inner class ItemRowHolder_(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Every lateinit field here must be assigned before its first read; reading one earlier
         * throws UninitializedPropertyAccessException instead of returning null.
         */
        internal lateinit var lay3: RelativeLayout
         internal lateinit var averageRatingLay: RelativeLayout
        internal lateinit var newlyRelate: RelativeLayout
        internal lateinit var lay_one: RelativeLayout
        internal lateinit var lay_two: RelativeLayout
        internal lateinit var lay_three: RelativeLayout
        internal lateinit var saleRelate_2: RelativeLayout
        internal lateinit var offLabel_2: AppTextViewSemiBold
        internal lateinit var newly_Pord_SaleLabel_3: AppTextViewSemiBold
        internal lateinit var saleRelate_3: RelativeLayout
        internal lateinit var offLabel_3: AppTextViewSemiBold

        internal lateinit var prodRating_1: RatingBar
        internal lateinit var prodRating_2: RatingBar
        internal lateinit var prodRating_3: RatingBar

        internal lateinit var progressBar_first: ProgressBar
        internal lateinit var progressBar_second: ProgressBar
        internal lateinit var progressBar_third: ProgressBar

        // Clicks on the row are not handled.
        override fun onClick(view: View) {
        }

    }
}
