/*
 * Binds a list of Product objects to rows inflated from prod_1xn_recently_views, filling each row
 * with the name, a Glide-loaded picture and a price string. The price text depends on product_type
 * and onSale: variation products show one price or a min–max range, and other products show either
 * a struck-through regular price beside the sale price or a single price. A zero price is then
 * replaced by the call-for-price text. Tapping the picture opens ProductDetailsActivity with the
 * product and its image URL. Repeat taps are held off by the static HomeFragment.clickInProgress
 * flag, which a Timer clears one second later.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar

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

class SectionListDataAdapter_Prod1xn(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_Prod1xn.SingleItemRowHolder>() {
    /**
     * One formatter is shared by every row, and the init block fixes it at exactly two fraction
     * digits, so "12.5" shows as "12.50" and "3" as "3.00". Separators follow the device's default
     * locale.
     */
    private val f: NumberFormat

    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(
        holder: SingleItemRowHolder,
        i: Int
    ) {
        // getItemCount returns 0 for a null list, so this assertion is only reached when itemsList
        // is non-null.
        val singleItem = itemsList!![i]
        // Only the first image is used. image stays "" when there are no images or the first src
        // is empty, which sends the loader below to the placeholder branch and puts "" under
        // IMAGE_URL.
        var image: String? = ""
        if (singleItem.images != null && singleItem.images!!.isNotEmpty()) {
            if (singleItem.images!![0].src != "") {
                image = singleItem.images!![0].src
            }
        }
        holder.productName.text = singleItem.name

        // Variation products take their range from prod_min_price_ and prod_max_price_, while
        // other products read regularPrice_, salePrice_ or price_. In both cases onSale must be
        // non-null, or the !! throws.
        if (singleItem.product_type == "variation") {
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.GONE
                // Prices are compared as strings, so min "10" and max "10" show one price,
                // "$10.00", while min "10" and max "25" show "$10.00 - $25.00". A blank price_
                // shows "0.0", as below.
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    holder.productSalePrice.text =
                        if (singleItem.price_.isNullOrBlank()) "0.0" else Constants.currencySymbol + f!!.format(singleItem.price_!!.toDouble())
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f!!.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                            singleItem.prod_max_price_?.toDouble()
                        )
                }
            } else {
                // This branch uses the same single-price-or-range logic as the sale branch and
                // differs only in hiding the sale label.
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    holder.productSalePrice.text =
                        if (singleItem.price_.isNullOrBlank()) "0.0" else Constants.currencySymbol + f!!.format(singleItem.price_!!.toDouble())
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + f!!.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                            singleItem.prod_max_price_?.toDouble()
                        )
                }
            }
        } else {
            // For example, regularPrice_ "20" and salePrice_ "15" give "$20.00" struck through
            // followed by "$15.00".
            if (singleItem.onSale!!) {
                holder.saleLabel.visibility = View.VISIBLE
                holder.productOriginalPrice.visibility = View.VISIBLE
                // The strike flag is OR-ed in and never cleared here. The other branches hide this
                // view instead, so the flag stays set when the view is reused.
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.productOriginalPrice.text =
                    Constants.currencySymbol + f!!.format(singleItem.regularPrice_?.toDouble())
                holder.productSalePrice.text =
                    Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (!singleItem.price_.isNullOrBlank()) {
                    holder.productSalePrice.text = Constants.currencySymbol + f!!.format(singleItem.price_?.toDouble())
                } else {
                    holder.productSalePrice.text = "0.0"
                }
            }
        }

        // a zero price is shown as "call for price"
        if (!singleItem.price_.isNullOrBlank()) {
            // This check runs after all the branches above and overrides their price text. For
            // example, price_ "0" or "0.00" becomes callForPrice even for a sale item, and the
            // struck-through price is hidden.
            if (singleItem.price_?.toFloat() == 0.0f) {
                holder.productSalePrice.text = mContext.getString(R.string.callForPrice)
                holder.productOriginalPrice.visibility = View.GONE
            }
        }

        // Glide shows the placeholder while the picture loads and again if loading fails.
        if (!image.isNullOrBlank()) {
            Glide.with(mContext).load(image)
                .placeholder(R.drawable.placeholder).error(
                    R.drawable.placeholder
                ).into(
                    holder.productImage
                )
        } else {
            // A recycled view would keep the last product's picture: cancel its load and show
            // the placeholder.
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        holder.productImage.setOnClickListener {
            // The flag is static, so one tap blocks taps on every row and list that checks it
            // until the timer clears it.
            if (HomeFragment.clickInProgress) return@setOnClickListener
            HomeFragment.clickInProgress = true
            val intent = Intent(mContext, ProductDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
            bundle.putString(ProductsActivity.IMAGE_URL, image)
            intent.putExtra(Constants.EXTRAS, bundle)
            // The cast requires the adapter's context to be a HomeActivity; any other context
            // throws ClassCastException here.
            Helper.closeKeyboard(mContext as HomeActivity)
            mContext.startActivity(intent)
            // The Timer runs on its own thread and resets the flag after 1000 ms, whether or not
            // the activity actually started.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * All child views are looked up once, when the holder is created, and reused on every bind.
     * Each cast throws if the layout lacks that id or holds a different view type there.
     */
    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var productName =
            view.findViewById<View>(R.id.productName) as AppTextViewMedium
        var productSalePrice =
            view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium =
            view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
        var productImage = view.findViewById<View>(R.id.blogImage) as ImageView
        var prodRating = view.findViewById<View>(R.id.prodRating) as RatingBar
        var saleLabel = view.findViewById<View>(R.id.saleLabel) as AppTextViewSemiBold

        init {
            view.setOnClickListener { v ->

            }
        }
    }
}
