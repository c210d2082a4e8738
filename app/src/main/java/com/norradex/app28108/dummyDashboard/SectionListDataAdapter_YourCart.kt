/*
 * A RecyclerView adapter that shows each product as a card with its image, name, rating and price,
 * plus a sale badge when the product is on sale. The constructor reads the store's currency
 * position once from SharedPreference, and every bind uses it to put the symbol before or after
 * the amount. onBindViewHolder fills the cached views of SingleItemRowHolder and attaches a click
 * listener. That listener opens ProductDetailsActivity with a shared-element transition and uses
 * the static HomeFragment.clickInProgress flag to block repeat launches for one second. The click
 * path casts mContext to HomeActivity, so the adapter must be built with that activity.
 */
package com.norradex.app28108.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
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
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class SectionListDataAdapter_YourCart(private val mContext: Context, private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_YourCart.SingleItemRowHolder>() {
    /**
     * Uses the English locale with exactly two decimals and grouping, so 1234.5 formats as
     * "1,234.50" whatever the device locale is.
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Stays "left" unless a setting overrides it. Any value other than "left" or "right" falls to
     * the else branches, which also put the symbol first.
     */
    internal var currencyposition = "left"

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2

        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        // Checks every setting, so if several entries carry this id the last one wins. Lowercasing
        // lets "RIGHT" match "right".
        for (wooCommerceSettings in wooCommerceSettingsList) {
            if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                currencyposition = wooCommerceSettings.value.toString().lowercase(Locale.ROOT)
            }
        }
    }

    /**
     * Looks up each child view once per inflated row so that binding does not search the view tree
     * again.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var offLabel: AppTextViewSemiBold = itemView.findViewById(R.id.offLabel)
        var productName: AppTextViewMedium
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium
        var productImage: ImageView
        var prodRating: RatingBar
        var saleLabel: AppTextViewSemiBold

        init {
            this.productName = view.findViewById<View>(R.id.productName) as AppTextViewMedium
            this.productSalePrice = view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
            this.productOriginalPrice = view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
            this.productImage = view.findViewById<View>(R.id.blogImage) as ImageView
            this.prodRating = view.findViewById<View>(R.id.prodRating) as RatingBar
            this.saleLabel = view.findViewById<View>(R.id.saleLabel) as AppTextViewSemiBold
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // getItemCount returns 0 for a null list, so binding is never reached with a null
        // itemsList.
        val singleItem = itemsList!![i]
        val productImage: String?

        if (!singleItem.images.isNullOrEmpty()) {
            if (singleItem.images!![0].src != "") {
                productImage = singleItem.images!![0].src
            } else {
                productImage = ""
            }
        } else {
            productImage = ""
        }

        try {
            // Decodes HTML entities in the name, so "&amp;" becomes "&".
            holder.productName.setText(Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString())
        } catch (e: Exception) {
            // If decoding fails, the name view keeps whatever text the recycled holder last
            // showed.
            e.printStackTrace()
        }

        // onSale must not be null; the !! throws here otherwise.
        if (singleItem.onSale!!) {
            holder.saleRelate.setVisibility(View.VISIBLE)
            holder.saleLabel.setVisibility(View.VISIBLE)
            // Only "simple" products can show a percentage badge; every other type gets the plain
            // sale label.
            if (singleItem.type == "simple") {
                try {
                    // A "0" or empty percentage gives the plain label. A null value throws at the
                    // !! and the outer catch gives the same plain label.
                    if (singleItem.ams_product_discount_percentage!!.equals(null) || singleItem.ams_product_discount_percentage!!.equals("0") || singleItem.ams_product_discount_percentage!!.equals("")) {
                        holder.saleLabel.setText(mContext.getString(R.string.sale))
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        holder.offLabel.visibility = View.GONE

                    } else {
                        val selectedStore =
                                SharedPreference.getInstance().selectedStore
                        val show_discount_percentage_bool =
                                selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool
                        // The percentage is shown only when the selected store's theme setting is
                        // exactly 1; a missing store or setting counts as off.
                        if (show_discount_percentage_bool != null && show_discount_percentage_bool == 1) {

                            try {
                                // round the percentage to a whole number before showing it
                                val discount = singleItem.ams_product_discount_percentage!!
                                // Worked example: "12.6" formats as "13", parses to 13.0, prints
                                // as "13.0", and the replace turns that into "13% \n OFF". A
                                // non-numeric value throws and drops to the catch below.
                                val rounded = String.format("%.0f", java.lang.Double.parseDouble(discount))
                                val roundedValue = java.lang.Double.parseDouble(rounded)
                                holder.saleLabel.setText((roundedValue.toString() + "").replace(".0", "") + "% \n OFF")
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                                holder.offLabel.visibility = View.VISIBLE


                            } catch (e: Exception) {
                                holder.saleLabel.setText(mContext.getString(R.string.sale))
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                                holder.offLabel.visibility = View.GONE
                            }

                        } else {
                            holder.saleLabel.setText(mContext.getString(R.string.sale))
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                            holder.offLabel.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    holder.saleLabel.setText(mContext.getString(R.string.sale))
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                    holder.offLabel.visibility = View.GONE
                }

            } else {
                holder.saleLabel.setText(mContext.getString(R.string.sale))
                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                holder.offLabel.visibility = View.GONE
            }

            // The original price is shown struck through. The flag is ORed in so other paint flags
            // stay set, and it is never cleared because the else branch hides this view.
            holder.productOriginalPrice.setVisibility(View.VISIBLE)
            holder.productOriginalPrice.setPaintFlags(holder.productOriginalPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            // A missing or unparsable price formats as 0.00. For example, "19.9" becomes symbol +
            // "19.90" on the left or "19.90 " + symbol on the right.
            if (currencyposition == "left") {
                holder.productOriginalPrice.setText(Constants.currencySymbol + f.format(
                    singleItem.regularPrice_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")))
                holder.productSalePrice.setText(Constants.currencySymbol + f.format(
                    singleItem.salePrice_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")))
            } else if (currencyposition == "right") {
                holder.productOriginalPrice.setText(f.format(
                    singleItem.regularPrice_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0"))
                        + " " + Constants.currencySymbol)
                holder.productSalePrice.setText(f.format(
                    singleItem.salePrice_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")
                ) + " " + Constants.currencySymbol)
            } else {
                holder.productOriginalPrice.setText(Constants.currencySymbol + f.format(
                    singleItem.regularPrice_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")
                ))
                holder.productSalePrice.setText(Constants.currencySymbol + f.format(
                    singleItem.salePrice_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")
                ))
            }
        } else {
            holder.saleRelate.setVisibility(View.GONE)
            holder.saleLabel.setVisibility(View.GONE)
            holder.productOriginalPrice.setVisibility(View.GONE)
            // A blank price clears the text so that a recycled row does not keep the previous
            // product's price.
            if (!singleItem.price_.isNullOrBlank()) {
                if (currencyposition == "left") {
                    holder.productSalePrice.setText(Constants.currencySymbol + f.format(
                        singleItem.price_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")
                    ))
                } else if (currencyposition == "right") {
                    holder.productSalePrice.setText(f.format(
                        singleItem.price_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")
                    ) + " " + Constants.currencySymbol)
                } else {
                    holder.productSalePrice.setText(Constants.currencySymbol + f.format(
                        singleItem.price_?.toDoubleOrNull() ?: java.lang.Double.parseDouble("0")
                    ))
                }
            } else {
                holder.productSalePrice.setText("")
            }
        }



        // averageRating must parse as a float when it is not blank. A non-numeric value throws
        // here, because there is no catch around it.
        if (singleItem.averageRating.isNullOrBlank()) {
            holder.prodRating.setVisibility(View.GONE)
        } else {
            holder.prodRating.setVisibility(View.VISIBLE)
            holder.prodRating.setRating(java.lang.Float.parseFloat(singleItem.averageRating!!))
        }

        // load image from the internet using Glide
        Glide.with(mContext).load(productImage)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)

        // The listener captures singleItem and productImage from this bind, so it always opens the
        // product this row was last bound to.
        holder.productImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // clickInProgress is shared through HomeFragment, so while it is set, a tap on any
                // adapter that checks it does nothing.
                if (HomeFragment.clickInProgress) {
                    return
                }
                HomeFragment.clickInProgress = true

                val bundle = Bundle()
                bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                bundle.putString(ProductsActivity.IMAGE_URL, productImage)
                val intent =
                        Intent(mContext, ProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)


                // Pairs the image and the name with the transition names ProductDetailsActivity
                // uses for its header views, so both animate into place.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as HomeActivity,
                    androidx.core.util.Pair<View, String>(
                        holder.productImage,
                        ProductDetailsActivity.VIEW_NAME_HEADER_IMAGE
                    ),
                    androidx.core.util.Pair<View, String>(
                        holder.productName,
                        ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                    )
                )
                // Closes the keyboard before launching, using the same activity context.
                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(mContext, intent, options.toBundle())

                // Timer runs its task on its own background thread and resets the flag after 1000
                // ms. This happens whether or not the launch succeeded, so taps are blocked for at
                // most one second.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)

            }
        })
    }

    override fun getItemCount(): Int {
        // A null list shows no rows instead of throwing.
        return itemsList?.size ?: 0
    }
}
