/*
 * Binds a list of products into sale-item cards for a RecyclerView, showing the name, image,
 * rating, stock state, a sale or discount badge and prices. The constructor reads the store's
 * currency position once from the settings cached in SharedPreference. Every price string built
 * during binding combines that position with Constants.currencySymbol and a two-decimal formatter.
 * Binding splits first on whether the product is a variation and then on whether it is on sale,
 * and a shared step afterwards can override the price for a zero or blank price_. Tapping the
 * image opens ProductDetailsActivity with a shared-element transition, guarded by a static click
 * flag on HomeFragment that a timer clears one second later.
 */
package com.norradex.app28108.dummyDashboard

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
import android.widget.LinearLayout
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
 * The adapter only reads the nullable list it is given. The context must be a HomeActivity for the
 * image click to work, because it is cast to that type for the transition.
 */
class SectionListDataAdapter_SaleItem(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_SaleItem.SingleItemRowHolder>() {

    /**
     * Formats amounts with English separators and exactly two decimals (set in init), so 1234.5
     * becomes "1,234.50" whatever the device locale.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    /**
     * Filled once in init from SharedPreference, so later changes to the stored settings are not
     * seen by an existing adapter.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Decides where the currency symbol goes. "left" puts it directly before the amount, "right"
     * puts it after the amount with a space, and any other value is handled like "left". It stays
     * "left" when no matching setting exists.
     */
    internal var currencyposition = "left"

    init {
        // Fixing both digit counts keeps cents visible: 5 gives "5.00" and 2.999 gives "3.00".
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2

        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

        // Scans every setting, so if the currency position key appears more than once, the last
        // string value wins. Values that are not strings are skipped and leave the default.
        for (settings in wooCommerceSettingsList) {
            if (settings.id.equals("woocommerce_currency_pos") && settings.value is String) {
                // Lowercased with Locale.ROOT so that "Right" matches "right" regardless of the
                // device language.
                currencyposition = (if (settings.value == null) "" else settings.value as String).lowercase(Locale.ROOT)
            }
        }
    }

    /**
     * Every row inflates the same sale-item layout and viewType is ignored. attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        return SingleItemRowHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.prod_2xn_saleitem,
                viewGroup,
                false
            )
        )
    }

    /**
     * Sets the fields of a recycled holder for position i. The price text is written in stages: a
     * branch picks the single, range or sale text, then a common step may replace it. The order of
     * these blocks therefore decides what is finally shown.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        // The !! holds because getItemCount returns 0 for a null list, so RecyclerView never binds
        // in that case.
        val singleItem = itemsList!![i]
        // Stays empty when there is no first image or its src is empty. This same value is later
        // passed to the details screen on click.
        var image: String? = ""

        if (singleItem.images != null && singleItem.images!!.isNotEmpty()) {
            if (singleItem.images!![0].src != "") {
                image = singleItem.images!![0].src
            }
        }
        val productName: String

        // The name may contain HTML entities or tags; this turns them into plain text, e.g.
        // "&amp;" into "&". API 24+ needs the flag form, and older levels only have the
        // one-argument call.
        productName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(singleItem.name).toString()
        }


        holder.productName.text = productName

        // Out-of-stock marking applies when the setting is enabled or not configured at all
        if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1 ||
            SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
        ) {

            // Only the exact value "outofstock" counts. The image area is dimmed to 20% opacity
            // while the badge is visible, and restored to full opacity otherwise.
            if (itemsList!![i].stock_status == "outofstock") {
                holder.outofstock.visibility = View.VISIBLE
                holder.imagelayout.alpha = 0.2f
            } else {
                holder.outofstock.visibility = View.GONE
                holder.imagelayout.alpha = 1f
            }
        }

        // Variations show either one price or a min-to-max range and never a struck-through
        // regular price. Other products show the regular and sale prices together when on sale.
        if (singleItem.product_type == "variation") {
            // onSale must be non-null here, or the !! throws.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                // Only "simple" products can show a percentage badge; every other type gets the
                // plain sale label.
                when (singleItem.type) {
                    "simple" -> {
                        try {
                            // Null, "0" or an empty string means there is no usable percentage.
                            // The plain label is then shown at 8dp and the off label stays hidden.
                            if (singleItem.ams_product_discount_percentage.equals(null) || singleItem.ams_product_discount_percentage == "0" || singleItem.ams_product_discount_percentage == "") {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                                holder.offLabel.visibility = View.GONE
                            } else {
                                // The percentage appears only when the store setting is exactly 1.
                                // Null or any other value falls back to the plain label.
                                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != null &&
                                    SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1
                                ) {
                                    try {
                                        // Worked example: "33.6" parses to 33.6, "%.0f" rounds it
                                        // to "34", which becomes 34.0, and dropping ".0" gives
                                        // "34% \n OFF" at 9dp. A value that does not parse lands
                                        // in the catch and shows the plain label.
                                        val discount = singleItem.ams_product_discount_percentage!!.toDouble()
                                        val rounded = String.format("%.0f", discount)
                                        val roundedValue = rounded.toDouble()
                                        holder.saleLabel.text = "$roundedValue".replace(".0", "") + "% \n OFF";
                                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                                        holder.offLabel.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        holder.saleLabel.text = mContext.getString(R.string.sale)
                                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                                        holder.offLabel.visibility = View.GONE
                                    }
                                } else {
                                    holder.saleLabel.text = mContext.getString(R.string.sale)
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                                    holder.offLabel.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            // Any other failure in the badge logic ends in the same plain label
                            // with the off label hidden.
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                            holder.offLabel.visibility = View.GONE
                        }

                    }
                    else -> {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                        holder.offLabel.visibility = View.GONE
                    }
                }

                // Hidden in both sale states of a variation, so no regular price is ever shown for
                // one.
                holder.productOriginalPrice.visibility = View.GONE

                // Min and max are compared as strings, so equal amounts written differently are
                // shown as a range. When both are null, they compare equal and price_ is shown
                // alone, or nothing when it is blank.
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    // With equal bounds the single price_ is shown. For example, "12" with the
                    // left position gives the symbol followed by "12.00".
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = ""
                    } else if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                    }
                } else {
                    // Range form, with S as the currency symbol. Min "10" and max "25" give "10.00
                    // S - 25.00 S" for "right", and "S10.00 - S25.00" for "left" or any other
                    // position.
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + "" + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " " + "-" + " " + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + "" + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    }
                }
            } else {

                // Not on sale: the badge and original price are hidden, and the price text follows
                // the same single-or-range rule as the sale case above.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = ""
                    } else if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + "" + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " " + "-" + " " + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + "" + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    }
                }
            }
        } else {
            // Non-variation products. The badge rules repeat those of the variation branch, but
            // the on-sale case also shows the struck-through regular price.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                when (singleItem.type) {
                    "simple" -> {
                        try {
                            if (singleItem.ams_product_discount_percentage.equals(null) || singleItem.ams_product_discount_percentage == "0" || singleItem.ams_product_discount_percentage == "") {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                                holder.offLabel.visibility = View.GONE
                            } else {

                                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != null &&
                                    SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1
                                ) {
                                    try {
                                        val discount = singleItem.ams_product_discount_percentage!!.toDouble()
                                        val rounded = String.format("%.0f", discount)
                                        val roundedValue = rounded.toDouble()
                                        holder.saleLabel.text = "$roundedValue".replace(".0", "") + "% \n OFF";
                                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                                        holder.offLabel.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        holder.saleLabel.text = mContext.getString(R.string.sale)
                                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                                        holder.offLabel.visibility = View.GONE
                                    }
                                } else {
                                    holder.saleLabel.text = mContext.getString(R.string.sale)
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                                    holder.offLabel.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                            holder.offLabel.visibility = View.GONE
                        }

                    }
                    else -> {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                        holder.offLabel.visibility = View.GONE
                    }
                }
                // Made visible before its text is set. If regularPrice_ is blank, the view keeps
                // whatever text it had from an earlier bind or from the layout.
                holder.productOriginalPrice.visibility = View.VISIBLE

                // The flag is OR-ed in, so repeated binds leave it set; this adapter never removes
                // it.
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                if (!singleItem.regularPrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.regularPrice_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productOriginalPrice.text =
                            f.format(singleItem.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.regularPrice_?.toDouble())
                    }
                }

                // The sale price comes from salePrice_ when present, and from price_ otherwise.
                if (!singleItem.salePrice_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.salePrice_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.salePrice_?.toDouble())
                    }
                } else {
                    // If price_ is missing or not numeric, formatting throws and the catch leaves
                    // the sale text as it was.
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {

                // Plain price only. A blank price_ clears the text so that a recycled holder does
                // not show an old price.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

                if (!singleItem.price_.isNullOrBlank()) {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + "" + f.format(singleItem.price_?.toDouble())
                    }
                } else {
                    holder.productSalePrice.text = ""
                }
            }
        }

        // Runs after every branch above and can override them. A price_ of "0" or "0.00" shows
        // "0.00" with no currency symbol and hides the original price. A blank price_ clears the
        // sale price even when salePrice_ or a range was written.
        if (!singleItem.price_.isNullOrBlank()) {
            if (singleItem.price_?.toFloat() == 0f) {
                holder.productSalePrice.text = "0.00"
                holder.productOriginalPrice.visibility = View.GONE
            }
        } else {
            holder.productSalePrice.text = ""
        }

        // averageRating must be non-null. A blank value hides the bar; otherwise the string is
        // parsed, so "4.50" sets the rating to 4.5.
        if (singleItem.averageRating!!.isBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = singleItem.averageRating!!.toFloat()
        }

        // Glide is only called for a non-blank URL. Without one, any earlier load into this
        // recycled view is cancelled and the placeholder is shown.
        if (!image.isNullOrBlank()) {
            Glide.with(mContext)
                .load(image)
                .placeholder(R.drawable.saledefault)
                .error(R.drawable.saledefault)
                .into(holder.productImage)
        } else {
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.saledefault)
        }

        // A new listener is set on every bind so that it captures this item and its image URL.
        holder.productImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // clickInProgress is a static field on HomeFragment. A tap here is ignored while
                // it is set, whichever code set it.
                if (HomeFragment.clickInProgress) {
                    return
                }
                HomeFragment.clickInProgress = true

                val bundle = Bundle()
                // The whole product is passed as Serializable, together with the image URL, which
                // may be an empty string.
                bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                bundle.putString(ProductsActivity.IMAGE_URL, image)

                val intent = Intent(mContext, ProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)

                // Pairs the product name view with the detail screen's header name for the
                // shared-element transition. The cast throws if the adapter was built with a
                // context other than a HomeActivity.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as HomeActivity,
                    Pair<View, String>(holder.productName, ProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                )
                Helper.closeKeyboard(mContext)

                ActivityCompat.startActivity(mContext, intent, options.toBundle())

                // Clears the flag after 1000 ms on the Timer's own background thread; a new Timer
                // is created for each accepted tap.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        HomeFragment.clickInProgress = false
                    }
                }, 1000)
            }
        })
    }

    /**
     * A null list counts as empty, so nothing is shown until a list is supplied.
     */
    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    /**
     * Holds direct references to the card's views, looked up once per inflated layout so that each
     * bind avoids findViewById.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var saleRelate: RelativeLayout
        var offLabel: AppTextViewSemiBold
        var productName: AppTextViewMedium
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium
        var productImage: ImageView
        var saleLabel: AppTextViewSemiBold
        var prodRating: RatingBar
        var outofstock: AppTextViewMedium
        var productmainlayout: LinearLayout
        var imagelayout: RelativeLayout

        init {
            saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            offLabel = itemView.findViewById(R.id.offLabel)
            productName = view.findViewById(R.id.productName)
            productSalePrice = view.findViewById(R.id.productSalePrice)
            productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            productImage = view.findViewById(R.id.blogImage)
            saleLabel = view.findViewById(R.id.saleLabel)
            prodRating = view.findViewById(R.id.prodRating)
            outofstock = view.findViewById(R.id.outofstock)
            productmainlayout = view.findViewById(R.id.productmainlayout)
            imagelayout = view.findViewById(R.id.imagelayout)

            // The empty listener makes the row clickable but gives it no action, so only the image
            // opens the details screen.
            view.setOnClickListener { }
        }
    }
}
