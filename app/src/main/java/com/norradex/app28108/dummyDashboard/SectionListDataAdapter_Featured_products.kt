/*
 * Binds a list of Product objects to product cards in a RecyclerView, showing the name, first
 * image, rating, stock state, a sale badge and a formatted price. The constructor reads the
 * store's currency position once from the shared WooCommerce settings. Each bind then picks a
 * price layout from product_type, onSale and type. A final pass overrides the price text when
 * price_ is zero or blank. Tapping a card opens ProductDetailsActivity with a shared-element
 * transition on the name, and a static flag on HomeFragment, cleared by a one-second timer,
 * ignores repeat taps.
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
import android.widget.LinearLayout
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

class SectionListDataAdapter_Featured_products internal constructor(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) :
    RecyclerView.Adapter<SectionListDataAdapter_Featured_products.SingleItemRowHolder>() {
    /**
     * Formats every price with exactly two decimals and English separators, so a price string
     * "1234.5" is shown as "1,234.50".
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Stays "left" unless the settings hold a String value for the currency position. Any value
     * other than "left" or "right" falls into the else branches below, which place the symbol in
     * front just as "left" does.
     */
    internal var currencyposition = "left"

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // The list is read once at construction, so later changes to the stored settings are not
        // seen by this adapter. If several entries match the id, the last one wins.
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for (settingsValue in wooCommerceSettingsList) {
            if (settingsValue.id == "woocommerce_currency_pos" && settingsValue.value is String) {
                currencyposition =
                    if (settingsValue.value == null) "" else (settingsValue.value as String).lowercase(
                        Locale.ROOT
                    )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_single_card_5, null)
        return SingleItemRowHolder(v)
    }

     override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // The !! cannot fail here, because getItemCount returns 0 for a null list and so no bind
        // is requested.
        val singleItem = itemsList!![position]

        // Stays an empty string when the product has no images or the first image has an empty
        // src. That value still goes to Glide and into the details bundle.
        var image: String? = ""
        // Only the last card hides its divider line.
        if(position == itemsList.size - 1){
            holder.line.visibility = View.GONE
        }

        if (!singleItem.images.isNullOrEmpty()) {
            if (singleItem.images!![0].src != "") {
                image = singleItem.images!![0].src
            }
        }

        var name = ""

        // FROM_HTML_MODE_LEGACY needs API 24. Older devices use the single-argument form. Either
        // way, entities such as "&amp;" become plain characters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            name = Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            name = Html.fromHtml(singleItem.name).toString()
        }


        // Both branches set the label and the alpha, so a recycled holder never keeps the dimmed
        // 0.2 look from an out-of-stock product.
        if(singleItem.stock_status.equals("outofstock")){
            holder.outofstock.visibility = View.VISIBLE
            holder.imagelayout.alpha = 0.2f
        }else{
            holder.outofstock.visibility = View.GONE
            holder.imagelayout.alpha = 1f
        }

        holder.productName.text = name

        // Variation products show a single price or a min–max range and never show a
        // struck-through original price.
        if (singleItem.product_type == "variation") {
            // The !! throws if onSale is null, so every product must carry that flag.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                // Only "simple" products can show a percentage badge. All other types get the
                // plain sale label at 8dp.
                if (singleItem.type == "simple") {
                    try {
                        // The values null, "0" and empty give the plain label. A null value throws
                        // at the first !! instead, and the outer catch shows the same plain label.
                        if(singleItem.ams_product_discount_percentage!!.equals(null) || singleItem.ams_product_discount_percentage!!.equals("0") || singleItem.ams_product_discount_percentage!!.equals("")) {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                            holder.offLabel.visibility = View.GONE
                        } else {
                            var store = SharedPreference.getInstance().selectedStore
                            var show_discount_percentage_bool = store?.theme?.app_settings?.product_settings?.show_discount_percentage_bool

                            // The percentage is shown only when the selected store's product
                            // settings set show_discount_percentage_bool to exactly 1. A missing
                            // store or setting counts as off.
                            if (show_discount_percentage_bool != null && show_discount_percentage_bool == 1) {
                                try {
                                    var discPer = singleItem.ams_product_discount_percentage!!.toDouble()
                                    // Rounds half up to a whole number. For example, "12.6"
                                    // becomes 12.6, then "13", then 13.0, and the replace turns
                                    // "13.0" into "13", so the badge reads "13% \n OFF". A value
                                    // that does not parse lands in the catch and shows the plain
                                    // label.
                                    var discPer2 = String.format("%.0f", discPer).toDouble()
                                    holder.saleLabel.text = discPer2.toString().replace(".0","") + "% \n OFF"
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                                    holder.offLabel.visibility = View.VISIBLE
                                } catch (ex: Exception) {
                                    holder.saleLabel.text = mContext.getString(R.string.sale)
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                                    holder.offLabel.visibility = View.GONE
                                }
                            } else {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                                holder.offLabel.visibility = View.GONE
                            }
                        }
                    } catch (ex: Exception) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        holder.offLabel.visibility = View.GONE
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                    holder.offLabel.visibility = View.GONE
                }
                holder.productOriginalPrice.visibility = View.GONE
                // Min and max are compared as strings, and two nulls compare equal. A product with
                // no range then shows the single price_, or nothing when it is blank.
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = ""
                    } else if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        // For "right", the symbol follows the number after a space, so price_
                        // "12.5" gives "12.50 S", where S is Constants.currencySymbol.
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    }
                } else {
                    if (currencyposition.equals("left")) {
                        // Each end of the range gets its own symbol. With min "10" and max "25"
                        // this gives "S10.00 - S25.00".
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    } else if (currencyposition.equals("right")) {
                        // On sale with "right", the same range reads "10.00 S - 25.00 S".
                        holder.productSalePrice.text =
                            f.format(singleItem.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    }
                }
            } else {
                // Not on sale: the badge area and the original price are hidden, and only the
                // current price or range is shown.
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE
                if (singleItem.prod_min_price_ == singleItem.prod_max_price_) {
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = ""
                    } else if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        // On this not-on-sale path the symbol follows with no space, so "12.5"
                        // gives "12.50S".
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    }
                } else {
                    if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    } else if (currencyposition.equals("right")) {
                        // On this not-on-sale path, "right" puts the symbol after the minimum and
                        // before the maximum, so min "10" and max "25" give "10.00 S - S25.00".
                        holder.productSalePrice.text =
                            f.format(singleItem.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_?.toDouble()
                            )
                    }
                }

            }
        }
        else {
            // Non-variation products on sale show the regular price struck through beside the sale
            // price.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = View.VISIBLE
                holder.saleLabel.visibility = View.VISIBLE
                if (singleItem.type == "simple") {
                    try {
                        if(singleItem.ams_product_discount_percentage!!.equals(null) || singleItem.ams_product_discount_percentage!!.equals("0") || singleItem.ams_product_discount_percentage!!.equals("")) {
                            holder.saleLabel.text = mContext.getString(R.string.sale)
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                            holder.offLabel.visibility = View.GONE
                        } else {
                            var store = SharedPreference.getInstance().selectedStore
                            var show_discount_percentage_bool = store?.theme?.app_settings?.product_settings?.show_discount_percentage_bool

                            if (show_discount_percentage_bool != null && show_discount_percentage_bool == 1) {
                                try {
                                    var discPer = singleItem.ams_product_discount_percentage!!.toDouble()
                                    var discPer2 = String.format("%.0f", discPer).toDouble()
                                    holder.saleLabel.text = discPer2.toString().replace(".0","") + "% \n OFF"
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
                                    holder.offLabel.visibility = View.VISIBLE
                                } catch (ex: Exception) {
                                    holder.saleLabel.text = mContext.getString(R.string.sale)
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                                    holder.offLabel.visibility = View.GONE
                                }
                            } else {
                                holder.saleLabel.text = mContext.getString(R.string.sale)
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                                holder.offLabel.visibility = View.GONE
                            }
                        }
                    } catch (ex: Exception) {
                        holder.saleLabel.text = mContext.getString(R.string.sale)
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        holder.offLabel.visibility = View.GONE
                    }
                } else {
                    holder.saleLabel.text = mContext.getString(R.string.sale)
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                    holder.offLabel.visibility = View.GONE
                }
                holder.productOriginalPrice.visibility = View.VISIBLE
                // The strike-through flag is only ever added here. The other branches hide this
                // view rather than clear the flag.
                holder.productOriginalPrice.paintFlags =
                    holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // The original price text is set only when regularPrice_ has non-blank text.
                if (singleItem.regularPrice_ != null && !singleItem.regularPrice_.isNullOrBlank()) {
                    if (currencyposition.equals("left")) {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        holder.productOriginalPrice.text =
                            f.format(singleItem.regularPrice_?.toDouble()) + Constants.currencySymbol
                    } else {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + f.format(singleItem.regularPrice_?.toDouble())
                    }
                }

                // When salePrice_ is blank, the current price_ is shown in the sale slot instead.
                if (singleItem.salePrice_ != null && !singleItem.salePrice_.isNullOrBlank()) {
                    if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.salePrice_?.toDouble())
                    }
                } else {
                    if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    }
                }
            } else {
                holder.saleRelate.visibility = View.GONE
                holder.saleLabel.visibility = View.GONE
                holder.productOriginalPrice.visibility = View.GONE

                // A blank or null price_ leaves the price empty rather than showing a symbol with
                // no number.
                if (singleItem.price_ != null && !singleItem.price_.isNullOrBlank()) {
                    if (currencyposition.equals("left")) {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    } else if (currencyposition.equals("right")) {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_?.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_?.toDouble())
                    }
                } else {
                    holder.productSalePrice.text = ""
                }
            }

        }

        // Runs after every branch above and can overwrite their result. A price_ of "0" shows
        // "0.00" with no symbol and hides the original price. A blank price_ clears the price text
        // even when a range or salePrice_ was shown.
        if (singleItem.price_ != null && !singleItem.price_.isNullOrBlank()) {
            if (singleItem.price_?.toFloat() == 0.0f) {
                holder.productSalePrice.text = "0.00"
                holder.productOriginalPrice.visibility = View.GONE
            }
        } else {
            holder.productSalePrice.text = ""
        }

        // The rating bar is hidden when there is no rating. Otherwise the string is parsed with
        // toFloat, which throws on non-numeric text.
        if (singleItem.averageRating.isNullOrBlank()) {
            holder.prodRating.visibility = View.GONE
        } else {
            holder.prodRating.visibility = View.VISIBLE
            holder.prodRating.rating = singleItem.averageRating!!.toFloat()
        }

        // Shows the placeholder drawable while the image loads and again if the load fails.
        Glide.with(mContext)
            .load(image)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.productImage)

        // The listener captures this bind's singleItem and image, so a recycled holder opens the
        // product it was last bound to.
        holder.parentLay.setOnClickListener {

            // The flag lives on HomeFragment and is shared with any other code that reads it. A
            // second tap before the timer clears it is ignored, which prevents opening two details
            // screens.
            if (HomeFragment.clickInProgress) {
                return@setOnClickListener
            }
            HomeFragment.clickInProgress = true

            val bundle = Bundle()
            // The whole Product goes into the bundle through putSerializable, together with the
            // image URL resolved above, so the details screen receives the same image choice.
            bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
            bundle.putString(ProductsActivity.IMAGE_URL, image)
            val intent = Intent(mContext, ProductDetailsActivity::class.java)
            intent.putExtra(Constants.EXTRAS, bundle)
            // Requires mContext to be a HomeActivity, or this cast throws. The product name view
            // is paired with the details screen's header transition name so that the title
            // animates between the two screens.
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                mContext as HomeActivity,
                Pair<View, String>(
                    holder.productName,
                    ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                )
            )
            Helper.closeKeyboard(mContext as Activity)
            ActivityCompat.startActivity(mContext, intent, options.toBundle())

            // debounce
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    HomeFragment.clickInProgress = false
                }
            }, 1000)
        }

    }

    override fun getItemCount(): Int {
        // Reports zero rows for a null list, which keeps onBindViewHolder from reaching its !! on
        // itemsList.
        return itemsList?.size ?: 0
    }

    /**
     * Looks up each card view once when the holder is created. Each cast throws if the inflated
     * layout uses a different view type for that id.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var productName: AppTextViewMedium = view.findViewById<View>(R.id.productName) as AppTextViewMedium
        var productSalePrice: AppTextViewMedium = view.findViewById<View>(R.id.productSalePrice) as AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium = view.findViewById<View>(R.id.productOriginalPrice) as AppTextViewMedium
        var outofstock: AppTextViewMedium = view.findViewById<View>(R.id.outofstock) as AppTextViewMedium
        var productImage: ImageView = view.findViewById<View>(R.id.blogImage) as ImageView
        internal var parentLay: RelativeLayout = view.findViewById<View>(R.id.parentLay) as RelativeLayout
        internal var imagelayout: RelativeLayout = view.findViewById<View>(R.id.imagelayout) as RelativeLayout
        internal var lay: LinearLayout? = null
        var prodRating: RatingBar = view.findViewById<View>(R.id.prodRating) as RatingBar
        var saleLabel: AppTextViewSemiBold = view.findViewById<View>(R.id.saleLabel) as AppTextViewSemiBold
        var progressBar: ProgressBar = view.findViewById<View>(R.id.progress_bar) as ProgressBar
        /**
         * itemView is the same view passed to the constructor, so these lookups match the ones
         * above.
         */
        var saleRelate:RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var offLabel:AppTextViewSemiBold = itemView.findViewById(R.id.offLabel)
        internal var model: Product? = null
        var line: View = view.findViewById(R.id.toPlayLine)

    }

}
