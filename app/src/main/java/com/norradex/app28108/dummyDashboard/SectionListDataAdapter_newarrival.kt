/*
 * Shows a list of Product items as grid cells with a name, a price and an image, and opens a
 * product detail screen with a shared-element transition when the image is tapped. The adapter
 * holds the list and a two-decimal number formatter. onCreateViewHolder inflates a cell, the row
 * holder looks up its views once, and onBindViewHolder fills them for each position. The price
 * text depends on whether the product is a variation and on its sale flag, and a price that parses
 * to zero is replaced by a call-for-price string. Taps are debounced through a flag on
 * HomeFragment that a timer resets one second later.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.constants.Constants
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * The context must be a HomeActivity, because the image tap casts it to one to build the
 * transition. A null list shows as zero items.
 */
class SectionListDataAdapter_newarrival(private val mContext: Context, private val itemsList: ArrayList<Product>?) : RecyclerView.Adapter<SectionListDataAdapter_newarrival.SingleItemRowHolder>() {

    
    /**
     * Formats with exactly two fraction digits in the default locale's style, so 12.5 becomes
     * "12.50" and 3 becomes "3.00".
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance()

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.prod_2xn_saleitem, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Holders are reused, so the sale label's visibility, the original price's visibility and the
     * sale-price text are set on every branch below.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        var image: String? = ""

        val images = singleItem.images
        if (images != null && images.isNotEmpty()) {
            // Only the first image is used. Its source, or an empty string, is both loaded into
            // the cell and passed to the detail screen.
            image = if (images[0].getSrc() != "") images[0].getSrc() else ""
        }

        holder.productName.text = singleItem.name

        Log.e("onsale", singleItem.purchasable.toString())
        // Variation products show one price or a min–max range and never show the struck-through
        // original. Other products show both the regular and the sale price when on sale.
        if (singleItem.product_type == "variation") {
            // onSale must be non-null here. For variations it only switches the sale label.
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.GONE
                // Compared as strings, so two nulls match, and a blank price_ then shows "0.0" as
                // below. When min and max differ, a range is shown: min "10", max "25" give the
                // currency symbol plus "10.00 - " plus the symbol and "25.00".
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    holder.productSalePrice.text = if (singleItem.price_.isNullOrBlank()) "0.0" else Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(if (singleItem.prod_min_price_ != null) singleItem.prod_min_price_!!.toDouble() else null) + " - " + Constants.currencySymbol + f.format(if (singleItem.prod_max_price_ != null) singleItem.prod_max_price_!!.toDouble() else null)
                }

            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    holder.productSalePrice.text = if (singleItem.price_.isNullOrBlank()) "0.0" else Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                } else {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(if (singleItem.prod_min_price_ != null) singleItem.prod_min_price_!!.toDouble() else null) + " - " + Constants.currencySymbol + f.format(if (singleItem.prod_max_price_ != null) singleItem.prod_max_price_!!.toDouble() else null)
                }
            }
        } else {

            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.VISIBLE
                // The strike-through flag is only added here. The original-price view is hidden on
                // every other branch, so the struck text is seen only in this case.
                holder.productOriginalPrice.paintFlags = holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.productOriginalPrice.text = Constants.currencySymbol + f.format(if (singleItem.regularPrice_ != null) singleItem.regularPrice_!!.toDouble() else null)
                holder.productSalePrice.text = Constants.currencySymbol + f.format(if (singleItem.salePrice_ != null) singleItem.salePrice_!!.toDouble() else null)

            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (singleItem.price_ != null && !singleItem.price_!!.isBlank()) {
                    holder.productSalePrice.text = Constants.currencySymbol + f.format(if (singleItem.price_ != null) singleItem.price_!!.toDouble() else null)
                } else {
                    holder.productSalePrice.text = "0.0"
                }
            }
        }
        // This runs after all the branches and overrides them. A price such as "0" or "0.00"
        // parses to 0.0f, so the cell shows the call-for-price string and hides the original
        // price, even for an item on sale.
        if (singleItem.price_ != null && !singleItem.price_!!.isBlank() && singleItem.price_!!.toFloat() == 0.0f) {
            holder.productSalePrice.text = mContext.getString(R.string.callForPrice)
            holder.productOriginalPrice.visibility = View.GONE
        }

        // With no image URL, Glide is not called: any earlier load into this recycled view is
        // cancelled and the placeholder is shown.
        if (image != null && !image.isBlank()) {
            Glide.with(mContext)
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.productImage)
        } else {
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }


        // A new listener is set on each bind, so it captures this item and its image URL rather
        // than an adapter position.
        holder.productImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The flag is static and shared by every cell, so any tap within one second of an
                // accepted tap is ignored. The timer thread clears it afterwards.
                if (HomeFragment.clickInProgress) return
                HomeFragment.clickInProgress = true
                val bundle = Bundle()
                bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                bundle.putString(ProductsActivity.IMAGE_URL, image)
                val intent = Intent(mContext, ProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)
                // Pairs the image and name views with the detail screen's shared-element names so
                // that both animate into place.
                val transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext as HomeActivity, Pair.create(holder.productImage as View, ProductDetailsActivity.VIEW_NAME_HEADER_IMAGE), Pair.create(holder.productName as View, ProductDetailsActivity.VIEW_NAME_HEADER_TITLE))
                Helper.closeKeyboard(mContext)
                ActivityCompat.startActivity(mContext, intent, transitionActivityOptions.toBundle())
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }

                }, 1000)
            }
        })
    }

    override fun getItemCount(): Int {
        // A null list reports zero, so onBindViewHolder is never asked for a position when there
        // is no list.
        return if (itemsList != null) itemsList!!.size else 0
    }

    /**
     * Looks up each child view once, when the holder is created, so binding does not search the
     * layout again. The image view comes from the blogImage id.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

         var productName: AppTextViewMedium

         var productSalePrice: AppTextViewMedium
         var productOriginalPrice: AppTextViewMedium

        var productImage: ImageView
        var saleLabel: AppTextViewSemiBold
        var prodRating: RatingBar

        init {
            this.productName = view.findViewById<View>(R.id.productName) as AppTextViewMedium
            this.productSalePrice = view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            this.productOriginalPrice = view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            this.productImage = view.findViewById<View>(R.id.blogImage) as ImageView
            this.saleLabel = view.findViewById<View>(R.id.saleLabel) as AppTextViewSemiBold
            this.prodRating = view.findViewById<View>(R.id.prodRating) as RatingBar

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                }
            })
        }
    }
}
