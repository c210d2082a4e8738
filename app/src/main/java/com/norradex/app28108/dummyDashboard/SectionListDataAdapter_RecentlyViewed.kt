/*
 * Binds a list of Product records to row views that show the image, decoded name, stock state,
 * sale badge, prices and rating, and opens the product details screen when the image is tapped.
 * The constructor reads the stored WooCommerce settings once to decide whether the currency symbol
 * goes before or after amounts. Every price is then written with the shared two-decimal English
 * formatter. onBindViewHolder works in two passes: the first sets the badge and prices from
 * onSale, and the second, chosen by product_type, sets the badge again and for variations replaces
 * the price with a min–max range, so its results win. Taps are gated by the static
 * HomeFragment.clickInProgress flag, which a timer clears one second after each navigation.
 */
package com.norradex.app28108.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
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

/**
 * The list may be null, in which case getItemCount reports zero, so onBindViewHolder, which
 * dereferences it with !!, is never reached for a null list. mContext is later cast to
 * HomeActivity and Activity when the image is tapped, so the adapter expects to be built with that
 * activity as its context.
 */
class SectionListDataAdapter_RecentlyViewed(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<SectionListDataAdapter_RecentlyViewed.SingleItemRowHolder>() {

    /**
     * The ENGLISH locale fixes the decimal point and grouping comma whatever the device language,
     * so 1234.5 is written as "1,234.50" once the init block sets two fraction digits.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Holds the settings read in init; it is only scanned there to find the currency position.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Stays "left" unless a String value is found for the currency position setting. Any value
     * other than "left" or "right", such as "left_space", falls into the else branches below,
     * which place the symbol before the amount, as "left" does.
     */
    internal var currencyposition = "left"

    init {
        // always show two decimal places
        this.f.minimumFractionDigits = 2
        this.f.maximumFractionDigits = 2
        // Each entry whose id is "woocommerce_currency_pos" and whose value is a String overwrites
        // the position, so when there are duplicates the last match wins. A non-String value is
        // skipped and the default stays.
        wooCommerceSettingsList =
            SharedPreference.getInstance().getWooCommerceSettingsList()
        for (i in wooCommerceSettingsList.indices) {

            if (wooCommerceSettingsList[i].id.equals("woocommerce_currency_pos")) {
                if (wooCommerceSettingsList[i].value is String) {
                    currencyposition = (wooCommerceSettingsList.get(i).value
                        ?: "") as String
                    // Lower-cased so that a stored "RIGHT" still matches the "right" comparisons
                    // when prices are bound.
                    currencyposition = currencyposition.lowercase(Locale.ROOT)
                }
            }
        }
    }

    /**
     * The view is inflated with no parent, and the row index argument is not used.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }

    /**
     * Fills one recycled row for itemsList[i]. Each visibility and text is set on every path that
     * uses it, because a recycled holder keeps whatever state the previous product left.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        var image: String? = ""
        // image stays an empty string when there are no images or the first src is empty. Only the
        // first image is ever used, both for Glide and for the click bundle.
        if (singleItem.images != null && singleItem.images!!.isNotEmpty()) {
            if (singleItem.images!![0].src != "") {
                // if src is included in images then only image is set
                image = singleItem.images!![0].src
            }
        }
        // Decodes HTML entities in the name, e.g. "A &amp; B" becomes "A & B". The flag overload
        // exists only from API 24.
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.name).toString()
        }

        // The stock badge is applied only when the store's show_out_of_stock_bool is 1 or missing.
        // An out-of-stock product gets the badge and its image layout is faded to 20% opacity; any
        // other stock status restores full opacity.
        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1 ||
            SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
        ) {
            if (singleItem.stock_status.equals("outofstock")) {
                holder.outofstock.visibility = View.VISIBLE
                holder.imagelayout.alpha = 0.2f
            } else {
                holder.outofstock.visibility = View.GONE
                holder.imagelayout.alpha = 1f
            }
        }

        holder.productName.text = name

        // onSale must be non-null here, because !! throws on null. This first pass sets the badge,
        // the struck-through original price and the sale or plain price; the product_type block
        // below may then override them.
        if (singleItem.onSale!!) {
            holder.saleRelate.visibility = View.VISIBLE
            holder.saleLabel.visibility = View.VISIBLE
            // A percentage badge is tried only for "simple" products. Every other type, and every
            // failure, falls back to the plain "sale" string at 8dp with offLabel hidden.
            if (singleItem.type == "simple") {

                try {
                    // A discount of "0" or "" counts as no discount and shows the plain sale
                    // label. A null discount throws at !!, which the outer catch turns into the
                    // same plain label.
                    if (!singleItem.ams_product_discount_percentage!!.equals(null) && !singleItem.ams_product_discount_percentage!!.equals(
                            "0"
                        ) && !singleItem.ams_product_discount_percentage!!.equals("")
                    ) {
                        // The percentage is shown only when the store setting is exactly 1; null
                        // or any other value gives the plain label.
                        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                            try {
                                val dSale = String.format(
                                    "%.0f", singleItem.ams_product_discount_percentage!!
                                        .toDouble()
                                )
                                val dd = dSale.toDouble()
                                var fin = dd.toString()
                                fin = fin.replace(".0", "")
                                holder.saleLabel.text = "$fin% \n OFF"
                                holder.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    9F
                                )
                                holder.offLabel.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                                holder.offLabel.visibility = View.GONE
                            }
                        } else {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            holder.offLabel.visibility = View.GONE
                        }
                    } else {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8F
                        )
                        holder.offLabel.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                    holder.offLabel.visibility = View.GONE
                }
            } else {
                holder.saleLabel.text = mContext.getString(R.string.sale)
                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                holder.offLabel.visibility = View.GONE
            }
            // The original price is struck through and shown only while the product is on sale;
            // the not-on-sale branch hides it.
            holder.productOriginalPrice.visibility = View.VISIBLE
            holder.productOriginalPrice.paintFlags =
                holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //add strike to product original price
            // The regular price is written only when it is non-blank, and it must parse as a
            // number. For example, 20 with "right" gives "20.00 " plus the symbol, while "left"
            // and unknown positions give the symbol plus "20.00".
            if (!singleItem.regularPrice_.isNullOrBlank()) {
                if (currencyposition == "left") {
                    holder.productOriginalPrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.regularPrice_?.toDouble()))
                } else if (currencyposition == "right") {
                    holder.productOriginalPrice.text =
                        (this.f.format(singleItem.regularPrice_?.toDouble())).toString() +
                                " " + Constants.currencySymbol
                } else {
                    holder.productOriginalPrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.regularPrice_?.toDouble()))
                }
            }
            // A non-blank sale price is shown first. Otherwise price_ is used, and if both are
            // blank the sale price view keeps its previous text.
            if (!singleItem.salePrice_.isNullOrBlank()) {
                if (currencyposition == "left") {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.salePrice_?.toDouble()))
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text =
                        (this.f.format(singleItem.salePrice_?.toDouble())).toString() +
                                " " + Constants.currencySymbol
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.salePrice_?.toDouble()))
                }
            } else {
                if (!singleItem.price_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (this.f.format(singleItem.price_?.toDouble()))
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            (this.f.format(singleItem.price_?.toDouble())).toString() +
                                    " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (this.f.format(singleItem.price_?.toDouble()))
                    }
                }
            }
        } else {
            // Not on sale: the badge area and original price are hidden, and price_ is the only
            // price shown.
            holder.saleRelate.visibility = View.GONE
            holder.saleLabel.visibility = View.GONE
            holder.productOriginalPrice.visibility = View.GONE
            if (!singleItem.price_.isNullOrBlank()) {
                if (currencyposition == "left") {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.price_!!.toDouble()))
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text =
                        (this.f.format(singleItem.price_!!.toDouble())).toString() +
                                " " + Constants.currencySymbol
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.price_!!.toDouble()))
                }
            } else {
                // The text is cleared here so that a recycled row does not keep the previous
                // product's price.
                holder.productSalePrice.text = ""
            }
        }

        // Second pass, run after the first. For "variation" products it sets the badge again and
        // replaces the sale price with price_ or a min–max range. For every other product_type it
        // only sets the badge and original price visibility again, so the prices from the first
        // pass stay.
        if (singleItem.product_type.equals("variation")) {
            // The same badge rules as the first pass are applied again here, down to the fallback
            // to the plain "sale" label.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                if (singleItem.type == "simple") {
                    try {
                        if (!singleItem.ams_product_discount_percentage!!.equals(null)
                            && !singleItem.ams_product_discount_percentage!!.equals("0")
                            && !singleItem.ams_product_discount_percentage!!.equals("")
                        ) {
                            if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                                try {
                                    val dSale = String.format(
                                        "%.0f", singleItem.ams_product_discount_percentage!!
                                            .toDouble()
                                    )
                                    val dd = dSale.toDouble()
                                    var fin = dd.toString()
                                    fin = fin.replace(".0", "")
                                    holder.saleLabel.text = "$fin% \n OFF"
                                    holder.saleLabel.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        9F
                                    )
                                    holder.offLabel.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    holder.saleLabel.text = mContext.getString(R.string.sale)
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                                    holder.offLabel.visibility = View.GONE
                                }
                            } else {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                holder.offLabel.visibility = View.GONE
                            }
                        } else {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            holder.offLabel.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                        holder.offLabel.visibility = View.GONE
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                    holder.offLabel.visibility = View.GONE
                }
                // Variations never show a struck-through original price; the range or price_
                // stands alone.
                holder.productOriginalPrice.visibility = View.GONE
                // When min equals max, price_ is shown rather than the min, or nothing when it is
                // blank. Otherwise a range is shown, e.g. min 10 and max 25 with "left" gives
                // symbol + "10.00 - " + symbol + "25.00".
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = ""
                    } else if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (this.f.format(singleItem.price_?.toDouble()))
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            (this.f.format(singleItem.price_?.toDouble())).toString() +
                                    " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (this.f.format(singleItem.price_?.toDouble()))
                    }
                } else {

                    // With "right" the range becomes, for example, "10.00 " plus the symbol, then
                    // " - 25.00 " plus the symbol. The prices are compared as they are stored, so
                    // "10" and "10.00" count as different and produce a range.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (this.f.format(singleItem.prod_min_price_?.toDouble())) +
                                    " - " + Constants.currencySymbol + singleItem.prod_max_price_.let {
                                this.f.format(
                                    it?.toDouble()
                                )
                            }
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            (this.f.format(singleItem.prod_min_price_?.toDouble())).toString() +
                                    " " + Constants.currencySymbol +
                                    " - " + singleItem.prod_max_price_.let { this.f.format(it?.toDouble()) } + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + (this.f.format(singleItem.prod_min_price_?.toDouble())) +
                                    " - " + Constants.currencySymbol + singleItem.prod_max_price_.let {
                                this.f.format(
                                    it?.toDouble()
                                )
                            }
                    }
                }
            } else {
                // Without a sale, variations show the min–max range, even when both ends are
                // equal. The original price was already hidden in the not-on-sale branch above.
                holder.saleLabel.visibility = View.GONE

                if (singleItem.prod_min_price_ == null && singleItem.prod_max_price_ == null) {
                    // No range at all: the price set above stays.
                } else if (currencyposition == "left") {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.prod_min_price_?.toDouble())) + " - " +
                                Constants.currencySymbol + singleItem.prod_max_price_.let { this.f.format(it?.toDouble()) }
                } else if (currencyposition == "right") {
                    holder.productSalePrice.text =
                        (this.f.format(singleItem.prod_min_price_?.toDouble())).toString() +
                                " " + Constants.currencySymbol +
                                " - " + singleItem.prod_max_price_.let {
                            this.f.format(
                                it?.toDouble()
                            )
                        } + " " + Constants.currencySymbol
                } else {
                    holder.productSalePrice.text =
                        Constants.currencySymbol + (this.f.format(singleItem.prod_min_price_?.toDouble())) + " - " +
                                Constants.currencySymbol + singleItem.prod_max_price_.let {
                            this.f.format(
                                it?.toDouble()
                            )
                        }
                }
            }
        } else {
            // Product types other than "variation" keep the price text from the first pass; only
            // the badge and the original price visibility are set again here.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                if (singleItem.type == "simple") {
                    try {
                        if (!singleItem.ams_product_discount_percentage!!.equals(null) && !singleItem.ams_product_discount_percentage!!.equals(
                                "0"
                            ) && !singleItem.ams_product_discount_percentage!!.equals("")
                        ) {
                            if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1) {
                                try {
                                    val dSale = String.format(
                                        "%.0f", singleItem.ams_product_discount_percentage!!
                                            .toDouble()
                                    )
                                    val dd = dSale.toDouble()
                                    var fin = dd.toString()
                                    fin = fin.replace(".0", "")
                                    holder.saleLabel.text = "$fin% \n OFF"
                                    holder.saleLabel.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        9F
                                    )
                                    holder.offLabel.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    holder.saleLabel.text = mContext.getString(R.string.sale)
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                                    holder.offLabel.visibility = View.GONE
                                }
                            } else {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                holder.offLabel.visibility = View.GONE
                            }
                        } else {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            holder.offLabel.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                        holder.offLabel.visibility = View.GONE
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
                    holder.offLabel.visibility = View.GONE
                }
                // The strike-through flag is OR-ed in, so setting it again on a reused view leaves
                // it as it is.
                holder.productOriginalPrice.visibility = View.VISIBLE
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //add strike to product original price
            } else {
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
            }
        }

        // averageRating must be non-null, because !! throws on null, and it must parse as a float.
        // A blank rating leaves the bar's visibility as the layout or a previous bind set it.
        if (!singleItem.averageRating!!.isBlank()) {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = singleItem.averageRating!!.toFloat()
        }
        // With an empty image string, Glide shows the placeholder drawable, which is used both
        // while loading and on error.
        Glide.with(mContext)
            .load(image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)

        // Only the image opens the details screen; the row's own click listener does nothing.
        holder.productImage.setOnClickListener {
            // HomeFragment.clickInProgress is a flag shared with other screens that use it. A
            // second tap while it is set is ignored, which keeps a double tap from starting two
            // detail activities.
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            } else {
                HomeFragment.clickInProgress = true
            }
            val bundle = Bundle()
            // The whole Product is passed as a Serializable together with the chosen image URL,
            // both inside one bundle under Constants.EXTRAS.
            bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
            bundle.putString(ProductsActivity.IMAGE_URL, image)
            val intent = Intent(mContext, ProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            // The product name is the shared element, matched by the transition name
            // ProductDetailsActivity.VIEW_NAME_HEADER_TITLE in the details screen.
            val pair1 = androidx.core.util.Pair(
                holder.productName as View,
                ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
            )
            // The cast throws ClassCastException if the adapter was built with any context other
            // than HomeActivity.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                mContext as HomeActivity,
                pair1
            )
            Helper.closeKeyboard(mContext as Activity?)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())
            // The flag is cleared one second later on the Timer's own thread rather than when the
            // new screen opens, so taps are blocked for that fixed time.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000L)
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }


    /**
     * Looks up the row's views once, when the holder is created, so that binding does not search
     * the view tree again. Each cast requires the layout to hold a view of that exact class under
     * that id.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var saleRelate: RelativeLayout
        var offLabel: AppTextViewSemiBold
        var productImage: ImageView
        var productName: AppTextViewMedium
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium
        var prodRating: RatingBar
        var saleLabel: AppTextViewSemiBold
        var outofstock: AppTextViewMedium
        var imagelayout: RelativeLayout
        var progressBar: ProgressBar

        init {
            // The empty listener makes the whole row clickable but gives it no action.
            view.setOnClickListener { }

            this.saleRelate = itemView.findViewById<View>(R.id.saleLabelRelate) as RelativeLayout
            this.offLabel = itemView.findViewById<View>(R.id.offLabel) as AppTextViewSemiBold
            this.productName = view.findViewById(R.id.productName) as AppTextViewMedium
            this.productSalePrice = view.findViewById(R.id.productSalePrice) as AppTextViewMedium
            this.productOriginalPrice =
                view.findViewById(R.id.productOriginalPrice) as AppTextViewMedium
            this.outofstock = view.findViewById(R.id.outofstock) as AppTextViewMedium
            this.imagelayout = view.findViewById(R.id.imagelayout) as RelativeLayout
            this.productImage = view.findViewById<View>(R.id.blogImage) as ImageView
            this.prodRating = view.findViewById(R.id.prodRating) as RatingBar
            saleLabel = view.findViewById<View>(R.id.saleLabel) as AppTextViewSemiBold
            progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        }
    }
}
