/*
 * Binds a list of Product records to RecyclerView rows. Each row shows the product image, decoded
 * name and rating. It dims the image when the product is out of stock and shows a sale or
 * percentage badge. Its price has two decimals, with the currency symbol before or after the
 * number. The currency position and number format are fixed once when the adapter is built, from
 * settings held by SharedPreference, and every bind reads them. onBindViewHolder picks one of four
 * price layouts from product_type and onSale. Tapping the image opens ProductDetailsActivity with
 * a shared-element transition, and tapping the row shows the name in a toast.
 */
package com.norradex.app28108.CustomViews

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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import java.text.NumberFormat
import java.util.Locale

/**
 * Holds the context used for strings, Glide and starting the details screen, and the list read by
 * position; a null list gives zero rows.
 */
class RelatedProductAdapter(
    private val mContext: Context,
    private val itemsList: ArrayList<Product>?
) : RecyclerView.Adapter<RelatedProductAdapter.SingleItemRowHolder>() {
    /**
     * Inflating with a null parent means the root's layout_ attributes in the XML are not applied,
     * and RecyclerView supplies its own default layout params.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.prod_1xn_recently_views, null)
        return SingleItemRowHolder(v)
    }


    /**
     * Default-locale format with exactly two fraction digits, so "5" becomes "5.00" and "1234.5"
     * becomes "1,234.50" in an English locale.
     */
    private val f: NumberFormat

    /**
     * Starts empty and is replaced in init by the list held by SharedPreference.
     */
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList<WooCommerceSettings>()
    /**
     * Defaults to left and is overwritten in init. Binds treat "right" as symbol-after and every
     * other value as symbol-before.
     */
    internal var currencyposition = "left"

    /**
     * Runs once per adapter, so a later change to the stored currency position is seen only by a
     * new adapter.
     */
    init {
        f = NumberFormat.getNumberInstance()
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // There is no break: if several entries share the id, the last String one wins. Entries
        // with a non-String value are skipped.
        for (woocs in wooCommerceSettingsList) {
            if (woocs.id == "woocommerce_currency_pos" && woocs.value is String) {
                currencyposition = (woocs.value as String?)!!.lowercase(Locale.ROOT)
            }
        }
    }

    /**
     * Every branch below sets the visibility and text of each view it touches, because a recycled
     * holder may still show an earlier product. averageRating and onSale are read with !!, so both
     * must be non-null, and a non-blank averageRating must parse as a float.
     */
    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, so this index stays within the
        // list.
        val singleItem = itemsList!![position]
        var productImage: String? = ""
        // productImage stays "" when there are no images or the first src is empty, and the Glide
        // load below then gives way to the placeholder.
        if (singleItem.images != null && !singleItem.images!!.isEmpty()) {
            if (singleItem.images!![0].src != "") {
                productImage = singleItem.images!![0].src
            } else if (singleItem.images!![0].src != "") {
                productImage = singleItem.images!![0].src
            }
        }
        var productName = ""
        // Turns HTML entities in the name into plain text, for example "&amp;" into "&". The
        // one-argument overload is used below API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            productName =
                Html.fromHtml(singleItem.name, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            productName = Html.fromHtml(singleItem.name).toString()
        }

        // Both branches set visibility and alpha so a recycled row does not keep the dimmed look;
        // 0.2 leaves the image faint but visible.
        if (singleItem.stock_status == "outofstock") {
            holder.outofstock.visibility = VISIBLE
            holder.imagelayout.alpha = 0.2f
        } else {
            holder.outofstock.visibility = GONE
            holder.imagelayout.alpha = 1.0f
        }

        holder.productName.setText(productName)

        // A blank rating hides the bar; otherwise a string such as "4.50" becomes 4.5 stars.
        if(singleItem.averageRating!!.isBlank()){
            holder.prodRating.visibility = GONE
        }else {
            holder.prodRating.visibility = VISIBLE
            holder.prodRating.rating = singleItem.averageRating?.toFloat()!!

        }

        // Variation rows: the holder is kept out of recycling while this flag is set. The badge is
        // chosen as for other rows, but the price comes from price_ or the min/max range instead
        // of regular and sale prices.
        if (singleItem.product_type == "variation") {
            holder.setIsRecyclable(false)

            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = VISIBLE
                holder.saleLabel.visibility = VISIBLE
                // Only products whose type is "simple" can show a percentage badge; any other type
                // gets the plain Sale badge.
                if (singleItem.type == "simple") {
                    try {
                        // A null percentage makes the !! throw, which lands in the outer catch and
                        // shows the plain Sale badge; "0" and "" reach the same badge directly.
                        if (singleItem.ams_product_discount_percentage!!.equals(null) ||
                            singleItem.ams_product_discount_percentage!!.equals("0") ||
                            singleItem.ams_product_discount_percentage!!.equals("")
                        ) {
                            // Plain badge: the sale string at 8sp with the OFF label hidden. This
                            // trio repeats in every fallback so a recycled percentage badge is
                            // reset.
                            holder.saleLabel.setText(mContext.getString(R.string.sale))
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                            holder.offLabel.visibility = GONE
                        } else {
                            val selectedStore = SharedPreference.getInstance().getSelectedStore()
                            if (selectedStore != null) {
                                // The percentage shows only when the selected store's theme sets
                                // show_discount_percentage_bool to 1. A missing theme or setting
                                // yields null, which is not 1, so the plain badge is used.
                                if (selectedStore.theme?.getApp_settings()
                                        ?.getProduct_settings()
                                        ?.getShow_discount_percentage_bool() == 1
                                ) {
                                    // An unparsable percentage leaves the label unchanged
                                    try {
                                        val result = singleItem.ams_product_discount_percentage!!.toDouble()
                                        // Rounds to a whole number and strips the trailing ".0".
                                        // For example, "12.6" becomes 12.6, then "13", then 13.0,
                                        // then "13.0", so the badge reads "13% \n OFF" at 9sp with
                                        // the OFF label shown.
                                        val finalResult = String.format("%.0f", result).toDouble()
                                        holder.saleLabel.setText(
                                            finalResult.toString().replace(".0", "") + "% \n OFF"
                                        )
                                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                                        holder.offLabel.visibility = VISIBLE
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    holder.saleLabel.setText(mContext.getString(R.string.sale))
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                                    holder.offLabel.visibility = GONE
                                }
                            } else {
                                holder.saleLabel.setText(mContext.getString(R.string.sale))
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                                holder.offLabel.visibility = GONE
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in the block above ends here with the plain badge,
                        // including the one thrown for a null percentage.
                        holder.saleLabel.setText(mContext.getString(R.string.sale))
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                        holder.offLabel.visibility = GONE
                    }
                } else {
                    holder.saleLabel.setText(mContext.getString(R.string.sale))
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    holder.offLabel.visibility = GONE
                }
                // Variation rows never show a struck-through original price. min == max (compared
                // as strings) shows price_ alone ("0.0" when blank), and otherwise a range is shown.
                holder.productOriginalPrice.visibility = GONE
                // Both prices null also count as equal, since each becomes "null". For a min of
                // "10" and a max of "25" with left position, the text reads symbol + "10.00 - " +
                // symbol + "25.00".
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = "0.0"
                    } else if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_!!.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                    }
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_!!.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        // With right position the symbol follows each bound after a space, as
                        // "10.00 S - 25.00 S" for a symbol S.
                        holder.productSalePrice.text =
                            f.format(singleItem.prod_min_price_!!.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                singleItem.prod_max_price_!!.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_!!.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    }
                }
            } else {
                // Without a sale, the badge container, badge and struck price are hidden, and the
                // same min/max comparison picks a single price or a range.
                holder.saleRelate.visibility = GONE
                holder.saleLabel.visibility = GONE
                holder.productOriginalPrice.visibility = GONE
                if (singleItem.prod_min_price_.toString() == singleItem.prod_max_price_.toString()) {
                    if (singleItem.price_.isNullOrBlank()) {
                        holder.productSalePrice.text = "0.0"
                    } else if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())

                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_!!.toDouble()) + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                    }

                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_!!.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.prod_min_price_!!.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                singleItem.prod_max_price_!!.toDouble()
                            ) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.prod_min_price_!!.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                singleItem.prod_max_price_!!.toDouble()
                            )
                    }
                }
            }
        } else {
            // Non-variation rows: on sale, they show the badge, a struck-through regular price and
            // the sale price; otherwise they show only price_.
            if (singleItem.onSale!!) {
                holder.saleRelate.visibility = VISIBLE
                holder.saleLabel.visibility = VISIBLE
                if (singleItem.type == "simple") {
                    try {
                        if (singleItem!!.ams_product_discount_percentage!!.equals(null) ||
                            singleItem!!.ams_product_discount_percentage!!.equals("0") ||
                            singleItem!!.ams_product_discount_percentage!!.equals("")
                        ) {
                            holder.saleLabel.setText(mContext.getString(R.string.sale))
                            holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                            holder.offLabel.visibility = View.GONE
                        } else {
                            val selectedStore = SharedPreference.getInstance().getSelectedStore()
                            if (selectedStore != null) {
                                if (selectedStore.theme?.getApp_settings()
                                        ?.getProduct_settings()
                                        ?.getShow_discount_percentage_bool() == 1
                                ) {
                                    // An unparsable percentage leaves the label unchanged
                                    try {
                                        val result =
                                            singleItem!!.ams_product_discount_percentage!!.toDouble()
                                        val finalResult = String.format("%.0f", result).toDouble()
                                        holder.saleLabel.setText(
                                            finalResult.toString().replace(".0", "") + "% \n OFF"
                                        )
                                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                                        holder.offLabel.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    holder.saleLabel.setText(mContext.getString(R.string.sale))
                                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                                    holder.offLabel.visibility = View.GONE
                                }
                            } else {
                                holder.saleLabel.setText(mContext.getString(R.string.sale))
                                holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                                holder.offLabel.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        holder.saleLabel.setText(mContext.getString(R.string.sale))
                        holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                        holder.offLabel.visibility = View.GONE
                    }
                } else {
                    holder.saleLabel.setText(mContext.getString(R.string.sale))
                    holder.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    holder.offLabel.visibility = View.GONE
                }
                // The strike-through flag is only ever added; branches without a sale hide this
                // view rather than clear the flag.
                holder.productOriginalPrice.visibility = VISIBLE
                holder.productOriginalPrice.paintFlags = holder.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // A null or empty regular price leaves the view empty.
                if ((singleItem.regularPrice_ == null) || (singleItem.regularPrice_ == "")) {
                    holder.productOriginalPrice.text = ""
                } else {
                    if (currencyposition == "left") {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + f.format(singleItem.regularPrice_!!.toDouble())
                                .toString()
                    } else if (currencyposition == "right") {
                        holder.productOriginalPrice.text =
                            f.format(singleItem.regularPrice_!!.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productOriginalPrice.text =
                            Constants.currencySymbol + f.format(singleItem.regularPrice_!!.toDouble())
                                .toString()
                    }
                }
                // The sale price falls back to price_ when salePrice_ is null or empty. A value
                // that fails to parse is printed and leaves the view's previous text in place,
                // which in a recycled row may be an earlier product's price.
                if ((singleItem.salePrice_ != null) && (singleItem.salePrice_ != "")) {
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.salePrice_!!.toDouble()).toString()
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                f.format(singleItem.salePrice_!!.toDouble()) + " " + Constants.currencySymbol
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.salePrice_!!.toDouble())
                                    .toString()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        if (currencyposition == "left") {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.price_!!.toDouble()).toString()
                        } else if (currencyposition == "right") {
                            holder.productSalePrice.text =
                                f.format(singleItem.price_!!.toDouble()) + " " + Constants.currencySymbol
                        } else {
                            holder.productSalePrice.text =
                                Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                                    .toString()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                holder.saleRelate.visibility = GONE
                holder.saleLabel.visibility = GONE
                holder.productOriginalPrice.visibility = GONE
                // A null or blank price_ shows the literal "0.0" with no symbol or formatting.
                if (singleItem.price_.isNullOrBlank()) {
                    holder.productSalePrice.text = "0.0"
                } else {
                    if (currencyposition == "left") {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_!!.toDouble()).toString()
                    } else if (currencyposition == "right") {
                        holder.productSalePrice.text =
                            f.format(singleItem.price_!!.toDouble()) + " " + Constants.currencySymbol
                    } else {
                        holder.productSalePrice.text =
                            Constants.currencySymbol + f.format(singleItem.price_!!.toDouble())
                                .toString()
                    }
                }
            }
        }

        // Glide shows the placeholder both while loading and when the load fails; a row without
        // an image drops the previous row's load and shows the placeholder.
        if (!productImage.isNullOrBlank()) {
            Glide.with(mContext)
                    .load(productImage)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.productImage)
        } else {
            Glide.with(mContext).clear(holder.productImage)
            holder.productImage.setImageResource(R.drawable.placeholder)
        }

        // A new listener is attached on each bind, replacing the previous one, so it captures this
        // row's product and image URL.
        holder.productImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The product is serialized into a Bundle together with the image URL, and that
                // Bundle is stored under Constants.EXTRAS, so both values sit one level down
                // inside the intent's extras.
                val bundle = Bundle()
                bundle.putSerializable(ProductsActivity.PRODUCT, singleItem)
                bundle.putString(ProductsActivity.IMAGE_URL, productImage)
                val intent =
                    Intent(mContext, ProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)

                // The cast requires mContext to be a ProductDetailsActivity. The image and name
                // are paired with the transition names that ProductDetailsActivity defines, so
                // they animate into its header.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as ProductDetailsActivity, Pair.create<View, String>(
                        holder.productImage, ProductDetailsActivity.VIEW_NAME_HEADER_IMAGE
                    ), Pair.create<View, String>(
                        holder.productName,
                        ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                    )
                )

                Helper.closeKeyboard(mContext as Activity)
                ActivityCompat.startActivity(
                    mContext,
                    intent,
                    options.toBundle()
                )
            }
        })

    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder, which reads the list with !!, is
        // never called for it.
        return itemsList?.size ?: 0
    }

    /**
     * Declared inner, so each holder keeps a reference to the adapter. Every view is looked up
     * once when the holder is created, and binds only change the views' state.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var saleRelate: RelativeLayout
        var productName: AppTextViewMedium
        var productSalePrice: AppTextViewMedium
        var productOriginalPrice: AppTextViewMedium
        var outofstock: AppTextViewMedium
        var imagelayout: RelativeLayout
        var productImage: ImageView
        var saleLabel: AppTextViewSemiBold
        var prodRating: RatingBar
        var progressBar: ProgressBar
        var offLabel: AppTextViewSemiBold

        init {

            this.saleRelate = itemView.findViewById(R.id.saleLabelRelate)
            this.offLabel = itemView.findViewById(R.id.offLabel)
            this.productName = view.findViewById(R.id.productName)
            this.productSalePrice = view.findViewById(R.id.productSalePrice)
            this.productOriginalPrice = view.findViewById(R.id.productOriginalPrice)
            this.outofstock = view.findViewById(R.id.outofstock)
            this.imagelayout = view.findViewById(R.id.imagelayout)
            this.productImage = view.findViewById(R.id.blogImage)
            this.saleLabel = view.findViewById(R.id.saleLabel)
            prodRating = view.findViewById(R.id.prodRating)
            progressBar = view.findViewById(R.id.progress_bar)

            // Set once per holder, this listener reads productName's text at click time, so the
            // toast follows whichever product is bound now.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Toast.makeText(v.context, productName.text, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
