package com.norradex.app28108.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import java.text.NumberFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter over the dashboard sections. The list may be null, so every access here asserts it with
 * !!. The adapter position indexes the same entry that is passed in as dashboardItems.
 */
class RecyclerViewDataAdapter(
    private var dashboardItemsArrayList: ArrayList<DashboardItems>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before any binding runs; reading it earlier throws
     * UninitializedPropertyAccessException. Click handlers later cast it to HomeActivity and
     * Activity, so it has to be that activity.
     */
    private lateinit var mContext: Context
    /**
     * Formats every price shown here and must be set before binding. Its output is used as-is,
     * with only the currency symbol added around it.
     */
    private lateinit var f: NumberFormat

    /**
     * Only "left" and "right" are checked. Any other value, including null, gets the same layout
     * as "left": symbol first with no space.
     */
    private var currencyposition: String? = null

    // Binds a section with up to three products: names, images, stock state,
    // sale labels, prices, ratings and the clicks that open the product details.
    private fun setPatternType1Ratio2(
        itemRowHolder: ItemRowHolder_,
        position: Int,
        dashboardItems: DashboardItems?
    ) {
        // A null section binds nothing. A non-null section must have a non-null value list with at
        // least one product, because index 0 is read further down with no size check.
        dashboardItems?.let {
            // Rounded background for the "view all" card, built fresh on each bind so recycled
            // rows never share one drawable.
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = 15f
            gd.setColor(Color.parseColor(dashboardItemsArrayList!![position].style!!.section_button_color))
            // The "view all" button appears only when all three hold: style.view_more is set, the
            // section is enabled (enable == 1), and it has products. Every other combination hides
            // it.
            if (dashboardItemsArrayList!![position].style!!.view_more) {
                if (dashboardItemsArrayList!![position].enable == 1) {
                    // value!! throws if the section has a null product list. An empty list only
                    // hides the button, but the index-0 reads further down would still fail.
                    if (!dashboardItems.value!!.isNullOrEmpty()) {
                        itemRowHolder.newPro_Lay.visibility = View.VISIBLE
                        itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.VISIBLE
                        itemRowHolder.dashboard_newlyPro_btn_type.text =
                            mContext.resources.getString(R.string.viewAll)
                        itemRowHolder.dashboard_newlyPro_btn_type.isAllCaps = false

                        itemRowHolder.newCard.background = gd
                        itemRowHolder.dashboard_newlyPro_btn_type.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    dashboardItemsArrayList!![position].style!!.section_button_text_color
                                )
                            )
                        )
                        itemRowHolder.newPro_Lay.setBackgroundColor(
                            Color.parseColor(
                                Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_bg_color)
                            )
                        )
                        itemRowHolder.newlyProduct_itemTitle.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    dashboardItemsArrayList!![position].style!!.section_heading_color
                                )
                            )
                        )
                        // Opens the full product list for this section, passing its name and label
                        // in one bundle under Constants.DASHBOARD.
                        itemRowHolder.dashboard_newlyPro_btn_type.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {

                                val intent = Intent(mContext, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                                bundle.putString(
                                    Constants.SECTION_NAME_LABEL,
                                    dashboardItems.label
                                )
                                intent.putExtra(Constants.DASHBOARD, bundle)
                                mContext.startActivity(intent)
                            }
                        })
                    } else {
                        itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
                    }
                } else {
                    itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
                }
            } else {
                itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
            }
            // The label is set for every section, whether or not the button is shown.
            itemRowHolder.newlyProduct_itemTitle.text = dashboardItems.label

            // Product names can carry HTML entities or tags. The flagged fromHtml overload exists
            // only from API 24 (N); older devices fall back to the single-argument form. Only the
            // plain text is kept.
            val productNameProduct1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(dashboardItems.value!![0].name, Html.FROM_HTML_MODE_LEGACY)
                    .toString()
            } else {
                Html.fromHtml(dashboardItems.value!![0].name).toString()
            }

            itemRowHolder.newly_product_productName_1.text = productNameProduct1

            // These stay null when a product has no images. Glide then shows the placeholder, and
            // null is what gets passed on to the details screen.
            var imageUrl1: String? = null
            var imageUrl2: String? = null
            var imageUrl3: String? = null

            // for product-1

            if (!dashboardItems.value?.get(0)?.images.isNullOrEmpty()) {
                // Takes the first image's src only. An empty src is stored as "", which also ends
                // in the placeholder because the error drawable is the same resource.
                if (dashboardItems.value?.get(0)?.images?.get(0)?.src != "") {
                    imageUrl1 = dashboardItems.value?.get(0)?.images?.get(0)?.src
                } else if (dashboardItems.value?.get(0)?.images?.get(0)?.src != "") {
                    imageUrl1 = dashboardItems.value?.get(0)?.images?.get(0)?.src
                } else {
                    imageUrl1 = ""
                }
            }

            // Out-of-stock styling applies when the store setting is 1 or missing. Any other value
            // skips this block, so the overlay and alpha keep whatever a recycled row last had.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
            ) {
                // Out-of-stock products stay visible but are dimmed to 20% opacity under the
                // overlay. In-stock products are reset to full opacity and the overlay is hidden.
                if (dashboardItems.value?.get(0)?.stock_status == "outofstock") {
                    itemRowHolder.outofstock_product_one.visibility = View.VISIBLE
                    itemRowHolder.lay_one.alpha = 0.2F
                } else {
                    itemRowHolder.outofstock_product_one.visibility = View.GONE
                    itemRowHolder.lay_one.alpha = 1.0F
                }
            }

            // Variation products show a price range instead of a struck-through original price.
            // Every other product_type takes the sale/regular branch below.
            if (dashboardItems.value?.get(0)?.product_type == "variation") {
                // onSale!! throws if the flag is null, so every product must carry it.
                if (dashboardItems.value?.get(0)?.onSale!!) {
                    itemRowHolder.saleRelate_1.visibility = View.VISIBLE
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.VISIBLE
                    // A percentage label is attempted only for type "simple". Other types always
                    // get the plain sale label.
                    if (dashboardItems.value?.get(0)?.type == "simple") {
                        // If ams_product_discount_percentage is null, the !! throws
                        // NullPointerException. The catch below then shows the plain sale label,
                        // so a null percentage behaves like "0" or "".
                        try {
                            if (dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    null
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    "0"
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    ""
                                )
                            ) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                // A discount-percentage setting other than 1, including a missing
                                // one, always shows the plain sale label even when a percentage
                                // exists.
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else {
                                try {
                                    // Rounds to a whole percent and drops the trailing ".0". For
                                    // example, "12.6" formats to "13", parses to 13.0, and becomes
                                    // the label "13% \n OFF", split over two lines. A percentage
                                    // that is not numeric throws here and leaves the label as it
                                    // was.
                                    val discount = String.format(
                                        "%.0f",
                                        dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.toDouble()
                                    )
                                    val decimalPer = discount.toDouble()
                                    itemRowHolder.newly_Pord_SaleLabel_1.text =
                                        "$decimalPer".replace(".0", "") + "% \n OFF"
                                    itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        9F
                                    )
                                    itemRowHolder.offLabel_1.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure in the checks above ends here. The label falls back to
                            // the plain sale text at 8dp, and the "off" badge is hidden.
                            itemRowHolder.newly_Pord_SaleLabel_1.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_1.visibility = View.GONE
                        }
                    } else {
                        // Sale items that are not "simple" always use the short sale text; the
                        // "off" badge is never shown for them.
                        itemRowHolder.newly_Pord_SaleLabel_1.text = mContext.getString(R.string.sale)
                        itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8F
                        )
                        itemRowHolder.offLabel_1.visibility = View.GONE
                    }
                    // On-sale variations show no struck-through price, only the range or single
                    // price below.
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.GONE
                    // Min and max are compared as strings, so "10" and "10.00" count as different.
                    // Two null values both become "null" and count as equal. When equal, price_
                    // alone is shown. Otherwise, for example, min 10 and max 25 with symbol "$" on
                    // the left read "$" + f(10) + " - " + "$" + f(25).
                    if (dashboardItems.value?.get(0)?.prod_min_price_.toString() == dashboardItems.value?.get(
                            0
                        )?.prod_max_price_.toString()
                    ) {
                        // "right" puts a space and then the symbol after the number, e.g. f(10) +
                        // " $". Every other position value puts the symbol first.
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    } else {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                    dashboardItems.value?.get(
                                        0
                                    )?.prod_max_price_?.toDouble()
                                ) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )

                    }

                } else {
                    // A variation that is not on sale hides the sale label but uses the same range
                    // rule as above.
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.GONE
                    if (dashboardItems.value?.get(0)?.prod_min_price_.toString() == dashboardItems.value?.get(
                            0
                        )?.prod_max_price_.toString()
                    ) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    } else {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                    dashboardItems.value?.get(
                                        0
                                    )?.prod_max_price_?.toDouble()
                                ) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )

                    }
                }
            } else {
                // Non-variation products: when on sale, show the struck-through regular price next
                // to the sale price.
                if (dashboardItems.value?.get(0)?.onSale!!) {
                    itemRowHolder.saleRelate_1.visibility = View.VISIBLE
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.VISIBLE
                    if (dashboardItems.value?.get(0)?.type == "simple") {
                        try {
                            if (dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    null
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    "0"
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    ""
                                )
                            ) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else {
                                try {
                                    val discount = String.format(
                                        "%.0f",
                                        dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.toDouble()
                                    )
                                    val decimalPer = discount.toDouble()
                                    itemRowHolder.newly_Pord_SaleLabel_1.text =
                                        "$decimalPer".replace(".0", "") + "% \n OFF"
                                    itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        9F
                                    )
                                    itemRowHolder.offLabel_1.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            itemRowHolder.newly_Pord_SaleLabel_1.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_1.visibility = View.GONE
                        }

                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_1.text = mContext.getString(R.string.sale)
                        itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8F
                        )
                        itemRowHolder.offLabel_1.visibility = View.GONE
                    }
                    // The strike-through flag is OR-ed into the existing paint flags and never
                    // cleared here. A recycled view keeps it, and the line is hidden only through
                    // visibility.
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.VISIBLE
                    itemRowHolder.newly_productOriginalPrice_1.paintFlags =
                        itemRowHolder.newly_productOriginalPrice_1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    // A blank regularPrice_ leaves the original-price text as it was, while the
                    // view stays visible.
                    if (!dashboardItems.value?.get(0)?.regularPrice_.isNullOrBlank()) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productOriginalPrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.regularPrice_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productOriginalPrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productOriginalPrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.regularPrice_?.toDouble())
                    }
                    // A blank salePrice_ falls back to price_, so an on-sale product always shows
                    // a current price.
                    if (!dashboardItems.value?.get(0)?.salePrice_.isNullOrBlank()) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.salePrice_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.salePrice_?.toDouble())
                    } else {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    }
                } else {
                    // Not on sale: only price_ is shown, with no struck-through price.
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.GONE
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.GONE
                    if (!dashboardItems.value?.get(0)?.price_.isNullOrBlank()) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    } else {
                        // A blank price_ shows an empty price rather than a formatted zero.
                        itemRowHolder.newly_productSalePrice_1.text = ""
                    }

                }
            }

            // The error drawable is the same placeholder, so a failed or empty URL looks the same
            // as one still loading.
            Glide.with(mContext)
                .load(imageUrl1)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(itemRowHolder.newly_product_img_1)

            // The rating bar is hidden when there is no average rating. A non-numeric value throws
            // on toFloat.
            if (dashboardItems.value?.get(0)?.averageRating.isNullOrBlank())
                itemRowHolder.prodRating_1.visibility = View.GONE
            else {
                itemRowHolder.prodRating_1.visibility = View.VISIBLE
                itemRowHolder.prodRating_1.rating =
                    dashboardItems.value?.get(0)?.averageRating?.toFloat()!!
            }
            // The second product slot is filled only when the section has at least two products.
            if (dashboardItems.value?.size!! > 1) {
                // This layout holds the second product's block.
                itemRowHolder.averageRatingLay.visibility = View.VISIBLE

                val productNameProduct2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(dashboardItems.value!![1].name, Html.FROM_HTML_MODE_LEGACY)
                        .toString()
                } else {
                    Html.fromHtml(dashboardItems.value!![1].name).toString()
                }

                // Same out-of-stock rule as product 1, applied to the second slot.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                    || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
                ) {
                    if (dashboardItems.value?.get(1)?.stock_status == "outofstock") {
                        itemRowHolder.outofstock_product_two.visibility = View.VISIBLE
                        itemRowHolder.lay_two.alpha = 0.2F
                    } else {
                        itemRowHolder.outofstock_product_two.visibility = View.GONE
                        itemRowHolder.lay_two.alpha = 1.0F
                    }
                }


                itemRowHolder.newly_product_productName_2.text = productNameProduct2

                // for product-2
                if (!dashboardItems.value?.get(1)?.images.isNullOrEmpty()) {
                    if (dashboardItems.value?.get(1)?.images?.get(0)?.src != "") {
                        imageUrl2 = dashboardItems.value?.get(1)?.images?.get(0)?.src
                    } else if (dashboardItems.value?.get(1)?.images?.get(0)?.src != "") {
                        imageUrl2 = dashboardItems.value?.get(1)?.images?.get(0)?.src
                    } else {
                        imageUrl2 = ""
                    }
                }

                // Same pricing and sale-label rules as product 1, applied to index 1.
                if (dashboardItems.value?.get(1)?.product_type == "variation") {
                    if (dashboardItems.value?.get(1)?.onSale!!) {
                        itemRowHolder.saleRelate_2.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(1)?.type == "simple") {
                            try {
                                // As for product 1, a null percentage throws here and is caught
                                // below, giving the plain sale label.
                                if (dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else {
                                    try {
                                        // Whole-percent label, e.g. "7.4" becomes "7% \n OFF".
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_2.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_2.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_2.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_2.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_2.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_2.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                        if (dashboardItems.value?.get(1)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                1
                            )?.prod_max_price_.toString()
                        ) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            1
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )

                        }


                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.GONE
                        if (dashboardItems.value?.get(1)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                1
                            )?.prod_max_price_.toString()
                        ) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            1
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )

                        }
                    }
                } else {
                    if (dashboardItems.value?.get(1)?.onSale!!) {
                        itemRowHolder.saleRelate_2.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(1)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else {
                                    try {
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_2.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_2.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_2.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_2.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_2.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_2.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.VISIBLE
                        itemRowHolder.newly_productOriginalPrice_2.paintFlags =
                            itemRowHolder.newly_productOriginalPrice_2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (!dashboardItems.value?.get(1)?.regularPrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productOriginalPrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.regularPrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productOriginalPrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productOriginalPrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.regularPrice_?.toDouble())

                        }
                        if (!dashboardItems.value?.get(1)?.salePrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.salePrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.salePrice_?.toDouble())

                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                        }
                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.GONE
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                        if (!dashboardItems.value?.get(1)?.price_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())

                        } else {
                            itemRowHolder.newly_productSalePrice_2.text = ""
                        }

                    }
                }

                // Runs after the pricing branches and overrides them. A price_ that parses to zero
                // shows the literal "0.00", ignoring currency position and f, and hides the
                // original price. A blank price_ clears the text. A non-numeric price_ throws on
                // toFloat.
                if (!dashboardItems.value?.get(1)?.price_.isNullOrBlank()) {
                    if (dashboardItems.value?.get(1)?.price_!!.toFloat() == 0f) {
                        itemRowHolder.newly_productSalePrice_2.text = "0.00"
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                    }
                } else {
                    itemRowHolder.newly_productSalePrice_2.text = ""
                }

                // Loaded after the pricing steps; a null imageUrl2 shows the placeholder.
                Glide.with(mContext)
                    .load(imageUrl2)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(itemRowHolder.newly_product_img_2)

                // Same rating rule as product 1.
                if (dashboardItems.value?.get(1)?.averageRating.isNullOrBlank())
                    itemRowHolder.prodRating_2.visibility = View.GONE
                else {
                    itemRowHolder.prodRating_2.visibility = View.VISIBLE
                    itemRowHolder.prodRating_2.rating =
                        dashboardItems.value?.get(1)?.averageRating?.toFloat()!!
                }
            } else {
                // INVISIBLE rather than GONE keeps the slot's space in the layout, so a
                // one-product section keeps the same geometry.
                itemRowHolder.averageRatingLay.visibility = View.INVISIBLE
            }
            // The third product slot is filled only when the section has at least three products.
            if (dashboardItems.value?.size!! > 2) {
                itemRowHolder.lay3.visibility = View.VISIBLE
                val productNameProduct3 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(dashboardItems.value!![2].name, Html.FROM_HTML_MODE_LEGACY)
                        .toString()
                } else {
                    Html.fromHtml(dashboardItems.value!![2].name).toString()
                }

                // Same out-of-stock rule as product 1, applied to the third slot.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                    || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
                ) {
                    if (dashboardItems.value?.get(2)?.stock_status == "outofstock") {
                        itemRowHolder.outofstock_product_three.visibility = View.VISIBLE
                        itemRowHolder.lay_three.alpha = 0.2F
                    } else {
                        itemRowHolder.outofstock_product_three.visibility = View.GONE
                        itemRowHolder.lay_three.alpha = 1.0F
                    }
                }


                itemRowHolder.newly_product_productName_3.text = productNameProduct3

                // Same first-image rule as product 1; imageUrl3 stays null when there are no
                // images.
                if (!dashboardItems.value?.get(2)?.images.isNullOrEmpty()) {
                    if (dashboardItems.value?.get(2)?.images?.get(0)?.src != "") {
                        imageUrl3 = dashboardItems.value?.get(2)?.images?.get(0)?.src
                    } else if (dashboardItems.value?.get(2)?.images?.get(0)?.src != "") {
                        imageUrl3 = dashboardItems.value?.get(2)?.images?.get(0)?.src
                    } else {
                        imageUrl3 = ""
                    }
                }

                // Same pricing and sale-label rules as product 1, applied to index 2.
                if (dashboardItems.value?.get(2)?.product_type == "variation") {
                    if (dashboardItems.value?.get(2)?.onSale!!) {
                        itemRowHolder.saleRelate_3.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(2)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else {
                                    try {
                                        // Whole-percent label, e.g. "33.3" becomes "33% \n OFF".
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_3.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_3.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_3.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_3.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_3.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_3.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE
                        if (dashboardItems.value?.get(2)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                2
                            )?.prod_max_price_.toString()
                        ) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            2
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )

                        }

                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.GONE
                        if (dashboardItems.value?.get(2)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                2
                            )?.prod_max_price_.toString()
                        ) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            2
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )

                        }
                    }
                } else {
                    if (dashboardItems.value?.get(2)?.onSale!!) {
                        itemRowHolder.saleRelate_3.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(2)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else {
                                    try {
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_3.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_3.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_3.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_3.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_3.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_3.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.VISIBLE
                        itemRowHolder.newly_productOriginalPrice_3.paintFlags =
                            itemRowHolder.newly_productOriginalPrice_3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (!dashboardItems.value?.get(2)?.regularPrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productOriginalPrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.regularPrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productOriginalPrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productOriginalPrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.regularPrice_?.toDouble())
                        }
                        if (!dashboardItems.value?.get(2)?.salePrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.salePrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.salePrice_?.toDouble())

                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                        }
                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.GONE
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE

                        if (!dashboardItems.value?.get(2)?.price_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())

                        } else {
                            itemRowHolder.newly_productSalePrice_3.text = ""
                        }

                    }
                }

                // Same zero-price override as product 2. It runs last, so it wins over the
                // currency-formatted text set above.
                if (!dashboardItems.value?.get(2)?.price_.isNullOrBlank()) {
                    if (dashboardItems.value?.get(2)?.price_!!.toFloat() == 0f) {
                        itemRowHolder.newly_productSalePrice_3.text = "0.00"
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE
                    }
                } else {
                    itemRowHolder.newly_productSalePrice_3.text = ""
                }


                Glide.with(mContext)
                    .load(imageUrl3)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(itemRowHolder.newly_product_img_3)

                // Same rating rule as product 1.
                if (dashboardItems.value?.get(2)?.averageRating.isNullOrBlank())
                    itemRowHolder.prodRating_3.visibility = View.GONE
                else {
                    itemRowHolder.prodRating_3.visibility = View.VISIBLE
                    itemRowHolder.prodRating_3.rating =
                        dashboardItems.value?.get(2)?.averageRating?.toFloat()!!
                }
            } else {
                // INVISIBLE keeps the third slot's space so the row layout does not shift.
                itemRowHolder.lay3.visibility = View.INVISIBLE
            }
            // Tapping the image opens the details screen for product 1. The listener is set even
            // for sections whose other slots are empty.
            itemRowHolder.newly_product_img_1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // HomeFragment.clickInProgress is shared across the app. While it is set,
                    // every product tap here is ignored, which stops double taps from opening two
                    // detail screens.
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    // The flag is set before the activity starts, so a second tap during the
                    // transition is dropped.
                    HomeFragment.clickInProgress = true

                    val bundle = Bundle()
                    // The product goes to the details screen through the bundle, so it must be
                    // Serializable. The image URL (possibly null) travels alongside it.
                    bundle.putSerializable(
                        ProductsActivity.PRODUCT,
                        dashboardItems.value!![0]
                    )
                    bundle.putString(ProductsActivity.IMAGE_URL, imageUrl1)
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    // Throws ClassCastException unless mContext is a HomeActivity. The product
                    // name view is the shared element, matched by
                    // ProductDetailsActivity.VIEW_NAME_HEADER_TITLE so the title animates into
                    // place.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        androidx.core.util.Pair<View, String>(
                            itemRowHolder.newly_product_productName_1,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                    // The keyboard is closed before the transition starts.
                    Helper.closeKeyboard(mContext as Activity)
                    ActivityCompat.startActivity(mContext, intent, options.toBundle())

                    // Clears the guard after 1000 ms. TimerTask.run executes on the Timer's own
                    // background thread, not the main thread. Each tap creates a new Timer.
                    Timer().schedule(
                        object : TimerTask() {
                            override fun run() {
                                HomeFragment.clickInProgress = false
                            }
                        },
                        1000.toLong()
                    )

                }
            })

            // Same guarded tap as product 1, opening index 1. The view is always bound, so the
            // section must hold at least two products when tapped or value!![1] throws.
            itemRowHolder.newly_product_img_2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true

                    val bundle = Bundle()
                    bundle.putSerializable(
                        ProductsActivity.PRODUCT,
                        dashboardItems.value!![1]
                    )
                    bundle.putString(ProductsActivity.IMAGE_URL, imageUrl2)
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        androidx.core.util.Pair<View, String>(
                            itemRowHolder.newly_product_productName_2,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                    Helper.closeKeyboard(mContext as Activity)
                    ActivityCompat.startActivity(mContext, intent, options.toBundle())

                    Timer().schedule(
                        object : TimerTask() {
                            override fun run() {
                                HomeFragment.clickInProgress = false
                            }
                        },
                        1000.toLong()
                    )
                }
            })

            // Same guarded tap as product 1, opening index 2. The slot is only invisible, so
            // tapping it needs a third product to exist.
            itemRowHolder.newly_product_img_3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true

                    val bundle = Bundle()
                    bundle.putSerializable(
                        ProductsActivity.PRODUCT,
                        dashboardItems.value!![2]
                    )
                    bundle.putString(ProductsActivity.IMAGE_URL, imageUrl3)
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        androidx.core.util.Pair<View, String>(
                            itemRowHolder.newly_product_productName_3,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                    Helper.closeKeyboard(mContext as Activity)
                    ActivityCompat.startActivity(mContext, intent, options.toBundle())

                    Timer().schedule(
                        object : TimerTask() {
                            override fun run() {
                                HomeFragment.clickInProgress = false
                            }
                        },
                        1000.toLong()
                    )
                }
            })
        }
    }

}
