package com.norradex.app28108.dummyDashboard

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.R

/**
 * Holders are typed to the base ViewHolder so one adapter can serve both row shapes declared
 * below.
 */
class RecyclerViewDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ItemRowHolderPages(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast throws if the layout has no bottomListRecycler or that view is not a
         * RecyclerView, so every layout bound to this holder must contain one.
         */
        internal var bottomRecycler: androidx.recyclerview.widget.RecyclerView = view.findViewById<View>(R.id.bottomListRecycler) as androidx.recyclerview.widget.RecyclerView
    }

    /**
     * Every view is looked up once, when the holder is created. Each id must exist in the inflated
     * layout with the cast type, or creation throws. The views form three parallel slots, suffixed
     * 1/2/3, one/two/three or first/second/third.
     */
    inner class ItemRowHolder_(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var newlyRelate: RelativeLayout = view.findViewById<View>(R.id.newlyRelate) as RelativeLayout
        private var lay_one: RelativeLayout = view.findViewById<View>(R.id.lay_one) as RelativeLayout
        private var lay_two: RelativeLayout = view.findViewById<View>(R.id.lay_two) as RelativeLayout
        private var lay_three: RelativeLayout = view.findViewById(R.id.lay_three) as RelativeLayout
        internal var newly_product_img_1 = view.findViewById(R.id.newly_product_img_1) as ImageView
        internal var newly_product_img_2 = view.findViewById(R.id.newly_product_img_2) as ImageView
        internal var newly_product_img_3 = view.findViewById(R.id.newly_product_img_3) as ImageView
        internal var outofstock_product_one = view.findViewById(R.id.outofstock_product_one) as AppTextViewMedium
        internal var outofstock_product_two = view.findViewById(R.id.outofstock_product_two) as AppTextViewMedium
        internal var outofstock_product_three = view.findViewById(R.id.outofstock_product_three) as AppTextViewMedium
        internal var newly_product_productName_1 = view.findViewById(R.id.newly_product_productName_1) as AppTextViewMedium
        internal var newly_product_productName_2 = view.findViewById(R.id.newly_product_productName_2) as AppTextViewMedium
        internal var newly_product_productName_3 = view.findViewById(R.id.newly_product_productName_3) as AppTextViewMedium
        internal var newly_productSalePrice_1 = view.findViewById(R.id.newly_productSalePrice_1) as AppTextViewMedium
        internal var newly_productSalePrice_2 = view.findViewById(R.id.newly_productSalePrice_2) as AppTextViewMedium
        internal var newly_productSalePrice_3 = view.findViewById(R.id.newly_productSalePrice_3) as AppTextViewMedium
        internal var newly_productOriginalPrice_1 = view.findViewById(R.id.newly_productOriginalPrice_1) as AppTextViewMedium
        internal var newly_productOriginalPrice_2 = view.findViewById(R.id.newly_productOriginalPrice_2) as AppTextViewMedium
        internal var newly_productOriginalPrice_3 = view.findViewById(R.id.newly_productOriginalPrice_3) as AppTextViewMedium
        internal var newlyProduct_itemTitle = view.findViewById(R.id.newlyProduct_itemTitle) as AppTextViewMedium
        internal var dashboard_newlyPro_btn_type = view.findViewById(R.id.dashboard_newlyPro_btn_type) as AppTextViewSemiBold
        internal var newCard = view.findViewById(R.id.newCard) as CardView
        internal var newPro_Lay = view.findViewById(R.id.newPro_Lay) as RelativeLayout
        internal var newly_Pord_SaleLabel_1 = view.findViewById(R.id.newly_Pord_SaleLabel_1) as AppTextViewSemiBold
        /**
         * The field names use saleRelate_n but the ids are saleLabelRelate_n, so search by the id
         * when tracing the layout.
         */
        internal var saleRelate_1 = view.findViewById(R.id.saleLabelRelate_1) as RelativeLayout
        internal var offLabel_1 = view.findViewById(R.id.offLabel_1) as AppTextViewSemiBold
        internal var newly_Pord_SaleLabel_2 = view.findViewById(R.id.newly_Pord_SaleLabel_2) as AppTextViewSemiBold
        internal var saleRelate_2 = view.findViewById(R.id.saleLabelRelate_2) as RelativeLayout
        private var offLabel_2 = view.findViewById(R.id.offLabel_2) as AppTextViewSemiBold
        private var newly_Pord_SaleLabel_3 = view.findViewById(R.id.newly_Pord_SaleLabel_3) as AppTextViewSemiBold
        private var saleRelate_3 = view.findViewById(R.id.saleLabelRelate_3) as RelativeLayout
        private var offLabel_3 = view.findViewById(R.id.offLabel_3) as AppTextViewSemiBold
        private var prodRating_1 = view.findViewById(R.id.prodRating_1) as RatingBar
        private var prodRating_2 = view.findViewById(R.id.prodRating_2) as RatingBar
        private var prodRating_3 = view.findViewById(R.id.prodRating_3) as RatingBar
        /**
         * progress_bar has no suffix but belongs to the first slot, beside progress_bar_second and
         * progress_bar_third.
         */
        private var progressBar_first = view.findViewById(R.id.progress_bar) as ProgressBar
        private var progressBar_second = view.findViewById(R.id.progress_bar_second) as ProgressBar
        private var progressBar_third = view.findViewById(R.id.progress_bar_third) as ProgressBar
        private var averageRatingLay = view.findViewById(R.id.averageRatingLay) as RelativeLayout
        private var lay3 = view.findViewById(R.id.lay3) as RelativeLayout

        /**
         * Only the first slot's image registers this holder as its click listener. The other two
         * images and the remaining views get no click handling here.
         */
        init {
            newly_product_img_1.setOnClickListener(this)
        }

    }

}
