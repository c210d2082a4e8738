/*
 * Shows a paged grid of store products in a RecyclerView, with a progress row that can be attached
 * to the end while more results load. Products and a placeholder footer product share one backing
 * list, and the isLoadingAdded flag makes the last position report the loading view type while the
 * footer is present. Callers feed pages through addAllProducts or addModel and wrap each fetch in
 * addLoadingFooter and removeLoadingFooter. The footer should be removed before the next page is
 * appended, because only the final position can be treated as loading. Binding turns each
 * product's prices into text, using the currency position read once from the stored store
 * settings. Tapping a product image opens ProductDetailsActivity with a shared-element transition
 * on the name.
 */
package com.norradex.app28108.CustomViews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.util.Log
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
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.ModelClasses.Movie
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The title passed in, and replaced by addAllProducts, goes into every details-screen bundle as
 * Constants.TITLE.
 */
class PaginationAdapter(
    private val context: Context, private var title: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only remove(Movie) reads this list, and it must be assigned before that call; the product
     * rows never use it.
     */
    var movies: MutableList<Movie>? = null
    /**
     * The price formatter is set up once in init and shared by every bind.
     */
    private val f: NumberFormat
    /**
     * Set to the chosen image URL on each bind and read straight away by Glide in the same bind,
     * so it only ever holds the last bound row's image.
     */
    internal var mImage: String? = ""
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * Defaults to "left" when no string woocommerce_currency_pos setting is stored.
     */
    internal var currencyposition = "left"

    /**
     * While true, the last entry of product_modelArrayList is the placeholder footer rather than a
     * real product.
     */
    private var isLoadingAdded = false
    /**
     * Backs getItemCount, so its size includes the footer placeholder while one is attached.
     */
    private val product_modelArrayList = ArrayList<Product>()

    /**
     * Product 0 and Progress 1 hold the same numbers as ITEM and LOADING in the companion, but the
     * adapter's methods compare view types against the companion constants.
     */
    interface VIEW_TYPES {
        companion object {
            val Product = 0
            var Progress = 1
                private set
        }
    }

    /**
     * Runs once per adapter, so a currency position changed in stored settings later is not seen
     * until a new adapter is created.
     */
    init {
        // Uses English grouping and exactly two decimals, so 1234.5 formats as "1,234.50" and 7 as
        // "7.00".
        this.f = NumberFormat.getNumberInstance(Locale.ENGLISH)
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        // When several entries carry this id, the last string value wins, and non-string values
        // are skipped.
        for (settings in wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos") {
                if (settings.value is String) {
                    // Lowercasing here means later comparisons match "left" or "right" whatever
                    // case the setting had; any other value falls to the else branches, which put
                    // the symbol first.
                    currencyposition = ((settings.value ?: "") as String).lowercase(Locale.ROOT)
                }
            }
        }
    }

    /**
     * Chooses the layout from getItemViewType: product_item for products and item_progress for the
     * footer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM) {
            viewHolder = getViewHolder(parent, inflater)
        } else if (viewType == LOADING) {
            val view = inflater.inflate(R.layout.item_progress, parent, false)
            viewHolder = LoadingVH(view)
        }
        // Any view type other than ITEM or LOADING leaves the holder null and throws here.
        return viewHolder ?: throw NullPointerException()
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.product_item, parent, false)
        return ProductVH(itemView)
    }

    /**
     * Reads the list entry before checking the view type; this works for the footer row because
     * addLoadingFooter stores a real placeholder at that index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = product_modelArrayList[position]
        val itemViewType = getItemViewType(position)
        if (itemViewType == ITEM) {
            val vh = holder as ProductVH
            // Decodes HTML in the stored name, so "Tom &amp; Jerry" shows as "Tom & Jerry" and
            // markup tags are not shown literally.
            val name = Html.fromHtml(product.getName(), Html.FROM_HTML_MODE_LEGACY).toString()

            // The out-of-stock overlay is handled when the setting is 1 or missing; for any other
            // value these views keep their layout state.
            if ((SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1) ||
                (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null)
            ) {
                // Dims the image area to 20% opacity and shows the label for "outofstock"; any
                // other status restores full opacity.
                if (product_modelArrayList.get(position).getStock_status() == "outofstock") {
                    vh.outofstock.visibility = View.VISIBLE
                    vh.imagelayout.alpha = 0.2f
                } else {
                    vh.outofstock.visibility = View.GONE
                    vh.imagelayout.alpha = 1f
                }
            }

            vh.productName.text = name

            // The rating bar is shown only when a rating string is present, parsed as a float, so
            // "4.50" gives four and a half stars.
            if (!product.getAverageRating()?.isBlank()!!) {
                vh.prodRating.visibility = View.VISIBLE
                vh.prodRating.rating = java.lang.Float.parseFloat(product.getAverageRating())
            }
            // This local copy, not mImage, is captured by the click listener below, so each row
            // sends its own image URL to the details screen.
            var image: String? = ""
            if (product.getImages() != null) {
                // Only the first image is used; an empty src leaves the image empty, so Glide
                // shows the placeholder drawable.
                if (product.getImages()?.size!! > 0) {
                    if (product.getImages()?.get(0)!!.getSrc() != "")
                        image = product.getImages()?.get(0)!!.getSrc()
                    else if (product.getImages()?.get(0)!!.getSrc() != "")
                        image = product.getImages()?.get(0)!!.getSrc()
                    else
                        image = ""
                }
            } else if (product.getBlog_images() != null) {
                // Blog images are used only when the product has no image list at all.
                image = product.getBlog_images().getMedium()
            }
            mImage = image

            // Variation products show a single price or a min to max range; all other types show
            // sale and regular prices.
            if (product.getProduct_type() == "variation") {
                // Takes the holder out of the recycled pool, so visibility, label and
                // strike-through changes made here are not carried to another product's row.
                holder.setIsRecyclable(false)
                // An on-sale product shows the sale badge, and for simple products this can be a
                // discount percentage.
                if (product.getOnSale()!!) {
                    vh.saleRelate.visibility = View.VISIBLE
                    vh.saleLabel.visibility = View.VISIBLE

                    if (product.getType() == "simple") {
                        try {
                            // A percentage of "0" or "" gives the plain sale text; a null value
                            // fails the !! and reaches the catch below, which gives the same plain
                            // text.
                            if (product.getAms_product_discount_percentage()!!
                                    .equals(null) || product.getAms_product_discount_percentage()!!
                                    .equals("0") || product.getAms_product_discount_percentage()!!
                                    .equals("")
                            ) {
                                vh.saleLabel.text =
                                    context.getString(R.string.sale)
                                vh.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8f
                                )
                                vh.offLabel.visibility = View.GONE
                            } else {
                                // The percentage badge appears only when the store setting is
                                // exactly 1; null or any other value shows the plain sale text.
                                if ((SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1)) {
                                    try {
                                        var discount_price =
                                            product.getAms_product_discount_percentage()!!
                                                .toDouble()
                                        // Rounds to a whole number, so "33.6" becomes "34", then
                                        // 34.0, and removing ".0" gives the badge text "34% \n
                                        // OFF".
                                        var result = String.format("%.0f", discount_price)
                                        discount_price = result.toDouble()

                                        vh.saleLabel.text =
                                            "${
                                                discount_price.toString().replace(".0", "")
                                            }% \n OFF"
                                        vh.saleLabel.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9f
                                        )
                                        vh.offLabel.visibility = View.VISIBLE
                                    } catch (e: Exception) {

                                    }
                                } else {
                                    vh.saleLabel.text =
                                        context.getString(R.string.sale)
                                    vh.saleLabel.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8f
                                    )
                                    vh.offLabel.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure while reading the percentage falls back to the plain
                            // sale badge.
                            vh.saleLabel.setText(context.getString(R.string.sale))
                            vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                            vh.offLabel.visibility = View.GONE
                        }
                    } else {
                        // Non-simple on-sale products always get the plain sale badge without a
                        // percentage.
                        holder.setIsRecyclable(false)
                        vh.saleLabel.text = context.getString(R.string.sale)
                        vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        vh.offLabel.visibility = View.GONE
                    }
                    // Variation rows never show a struck-through original price, even when on
                    // sale.
                    vh.productOriginalPrice.visibility = View.GONE

                    // Min and max are compared as strings, so "10" and "10" give one price; "10"
                    // and "10.00" count as different and give a range.
                    if (product.getProd_min_price_().toString() == product.getProd_max_price_().toString()) {
                        // "left" and any unrecognised position put the symbol before the amount;
                        // "right" puts it after, separated by a space. A blank price clears the text.
                        if (product.getPrice_().isNullOrBlank()) {
                            vh.productSalePrice.text = ""
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "left") {
                            vh.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.getPrice_()?.toDouble())
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "right") {
                            vh.productSalePrice.text =
                                f.format(product.getPrice_()?.toDouble()) + " " + Constants.currencySymbol
                        } else {
                            vh.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.getPrice_()?.toDouble())
                        }
                    } else {
                        // With symbol S, a min of 10 and a max of 25 show as "S10.00 - S25.00" on
                        // the left.
                        if (currencyposition.lowercase(Locale.getDefault()) == "left") {
                            vh.productSalePrice.text =
                                (Constants.currencySymbol + f.format(product.getProd_min_price_()?.toDouble())
                                        + " - " + Constants.currencySymbol + f.format(product.getProd_max_price_()?.toDouble()))
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "right") {
                            // The right position gives "10.00 S - 25.00 S", with the symbol after
                            // each end of the range.
                            vh.productSalePrice.text =
                                (f.format(product.getProd_min_price_()?.toDouble())
                                        + " " + Constants.currencySymbol + " - " + f.format(
                                    product.getProd_max_price_()?.toDouble()
                                ) + " " + Constants.currencySymbol)
                        } else {
                            vh.productSalePrice.text =
                                (Constants.currencySymbol + f.format(product.getProd_min_price_()?.toDouble())
                                        + " - " + Constants.currencySymbol + f.format(product.getProd_max_price_()?.toDouble()))
                        }
                    }
                } else {
                    // Variations that are not on sale hide both the sale badge and the original
                    // price and show only the plain price or range.
                    vh.saleLabel.visibility = View.GONE
                    vh.productOriginalPrice.visibility = View.GONE

                    if (product.getProd_min_price_().toString() == product.getProd_max_price_().toString()) {
                        if (product.getPrice_().isNullOrBlank()) {
                            vh.productSalePrice.text = ""
                        } else if (currencyposition.lowercase(Locale.getDefault()) == "left") {
                            vh.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.getPrice_()?.toDouble())
                        } else if (currencyposition == "right") {
                            vh.productSalePrice.text =
                                f.format(product.getPrice_()?.toDouble()) + " " + Constants.currencySymbol
                        } else {
                            vh.productSalePrice.text =
                                Constants.currencySymbol + f.format(product.getPrice_()?.toDouble())
                        }
                    } else {
                        // currencyposition is already lowercase from init, so these plain
                        // comparisons give the same result as the lowercase calls in the on-sale
                        // branch.
                        if (currencyposition == "left") {
                            vh.productSalePrice.text =
                                ((Constants.currencySymbol + f.format(product.getProd_min_price_()?.toDouble())
                                        + " - " + Constants.currencySymbol + f.format(
                                    product.getProd_max_price_()?.toDouble()
                                )))
                        } else if (currencyposition == "right") {
                            vh.productSalePrice.text =
                                (f.format(product.getProd_min_price_()?.toDouble())
                                        + " " + Constants.currencySymbol + " - " + f.format(
                                    product.getProd_max_price_()?.toDouble()
                                ) + " " + Constants.currencySymbol)

                        } else {
                            vh.productSalePrice.text =
                                (Constants.currencySymbol + f.format(product.getProd_min_price_()?.toDouble())
                                        + " - " + Constants.currencySymbol + f.format(
                                    product.getProd_max_price_()?.toDouble()
                                ))
                        }
                    }
                }
            } else {
                // Same as for variations: the holder is kept out of recycling because this branch
                // changes visibility, labels and paint flags conditionally.
                holder.setIsRecyclable(false)

                // For non-variation products on sale, the badge logic matches the variation
                // branch, then both the regular and the sale price are shown.
                if (product.getOnSale()!!) {
                    vh.saleRelate.visibility = View.VISIBLE
                    vh.saleLabel.visibility = View.VISIBLE

                    if (product.getType() == "simple") {
                        try {
                            if (product.getAms_product_discount_percentage()!!
                                    .equals(null) || product.getAms_product_discount_percentage()!!
                                    .equals("0") || product.getAms_product_discount_percentage()!!
                                    .equals("")
                            ) {
                                vh.saleLabel.text =
                                    context.getString(R.string.sale)
                                vh.saleLabel.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8f
                                )
                                vh.offLabel.visibility = View.GONE
                            } else {
                                if ((SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1)) {
                                    try {
                                        var discount_price =
                                            product.getAms_product_discount_percentage()!!
                                                .toDouble()
                                        // Same whole-number rounding as above: "12.5" is formatted
                                        // by "%.0f" and shown without a trailing ".0".
                                        var result = String.format("%.0f", discount_price)
                                        discount_price = result.toDouble()

                                        vh.saleLabel.text =
                                            "${
                                                discount_price.toString().replace(".0", "")
                                            }% \n OFF"
                                        vh.saleLabel.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9f
                                        )
                                        vh.offLabel.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        // A percentage that does not parse as a number is logged,
                                        // and the badge keeps whatever text it had before this
                                        // step.
                                        e.printStackTrace()
                                    }
                                } else {
                                    vh.saleLabel.text =
                                        context.getString(R.string.sale)
                                    vh.saleLabel.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8f
                                    )
                                    vh.offLabel.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            vh.saleLabel.setText(context.getString(R.string.sale))
                            vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                            vh.offLabel.visibility = View.GONE
                        }
                    } else {
                        // Non-simple products on sale get the plain sale text, and the percentage
                        // badge is hidden.
                        vh.saleLabel.setText(context.getString(R.string.sale))
                        vh.saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                        vh.offLabel.visibility = View.GONE
                    }

                    // The original price is struck through by adding the flag to the existing
                    // paint flags, so other flags on the text view are kept.
                    vh.productOriginalPrice.visibility = View.VISIBLE
                    vh.productOriginalPrice.setPaintFlags(vh.productOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

                    // The regular price text is written only when the value is non-blank; a blank
                    // value leaves the view's text unchanged.
                    var isEmpty = true
                    if (product.getRegularPrice_() != null && !product.getRegularPrice_()!!
                            .isBlank()
                    ) {
                        isEmpty = false
                    }
                    if (!isEmpty) {
                        if (currencyposition == "left") {
                            vh.productOriginalPrice.text = Constants.currencySymbol +
                                    f.format(product.getRegularPrice_()?.toDouble())
                        } else if (currencyposition == "right") {
                            vh.productOriginalPrice.text =
                                f.format(product.getRegularPrice_()?.toDouble()) + " " + Constants.currencySymbol
                        } else {
                            vh.productOriginalPrice.text = Constants.currencySymbol +
                                    f.format(product.getRegularPrice_()?.toDouble())
                        }
                    }

                    // When there is no sale price, the general price is shown in the sale-price
                    // slot instead.
                    var is_Empty = true
                    if (product.getSalePrice_() != null && !product.getSalePrice_()!!
                            .isBlank()
                    ) {
                        is_Empty = false
                    }

                    try {
                        if (!is_Empty) {
                            if (currencyposition == "left") {
                                vh.productSalePrice.text =
                                    (Constants.currencySymbol + f.format(product.getSalePrice_()?.toDouble()))
                            } else if (currencyposition == "right") {
                                vh.productSalePrice.text =
                                    ((f.format(product.getSalePrice_()?.toDouble())) + " " + Constants.currencySymbol)
                            } else {
                                vh.productSalePrice.text =
                                    (Constants.currencySymbol + f.format(product.getSalePrice_()
                                        ?.toDouble()))
                            }
                        } else {
                            // Fallback for a blank sale price: with symbol S and price 20, the
                            // left position shows "S20.00".
                            if (currencyposition == "left") {
                                vh.productSalePrice.text =
                                    (Constants.currencySymbol + f.format(product.getPrice_()?.toDouble()))
                            } else if (currencyposition == "right") {

                                vh.productSalePrice.text =
                                    f.format(product.getPrice_()?.toDouble()) + " " + Constants.currencySymbol
                            } else {
                                vh.productSalePrice.text =
                                    Constants.currencySymbol + f.format(product.getPrice_()
                                        ?.toDouble())
                            }
                        }
                    } catch (e: Exception) {

                    }

                } else {
                    // Products that are not on sale show only the current price, with no badge and
                    // no struck-through original.
                    vh.saleLabel.visibility = View.GONE
                    vh.productOriginalPrice.visibility = View.GONE

                    // A null or blank price leaves the price text empty instead of formatting a
                    // missing number.
                    var is_Empty = true
                    if (product.getPrice_() != null && !product.getPrice_()!!.isBlank()) {
                        is_Empty = false
                    }

                    // Parse errors are logged and leave the price text as set before.
                    try {
                        if (!is_Empty) {
                            if (currencyposition == "left") {
                                vh.productSalePrice.text =
                                    (Constants.currencySymbol + f.format(product.getPrice_()?.toDouble()))
                            } else if (currencyposition == "right") {
                                vh.productSalePrice.text =
                                    f.format(product.getPrice_()?.toDouble()) + " " + Constants.currencySymbol
                            } else {
                                vh.productSalePrice.text =
                                    (Constants.currencySymbol + f.format(product.getPrice_()
                                        ?.toDouble()))
                            }
                        } else {
                            vh.productSalePrice.text = ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Runs after every branch above, so a price of "0" or "0.00" always ends as the symbol
            // followed by "0.00" with the original price hidden, and the symbol goes first even
            // when the position is "right".
            if(!product.getPrice_().isNullOrBlank())
            {
                // A zero price is shown as a plain zero amount without the original price
                if (product.getPrice_()?.toFloat() == 0.00f) {
                    vh.productOriginalPrice.visibility = View.GONE;
                    vh.productSalePrice.text = "${Constants.currencySymbol}" +  "0.00";
                }
            }

            // The placeholder drawable is shown while the image loads and also when loading fails.
            Glide.with(context)
                .load(mImage)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(vh.productImage)

            // The listener is set again on every bind, so it always refers to the product and
            // image of the row's current position.
            vh.productImage.setOnClickListener {

                // clickInProgress is a static flag on ProductsActivity that blocks repeated taps
                // until the timer below clears it, so rapid taps open only one details screen.
                if (ProductsActivity.clickInProgress) return@setOnClickListener
                ProductsActivity.clickInProgress = true

                // The details screen receives the title, the whole serialized product and the
                // first image URL, wrapped under Constants.EXTRAS.
                val bundle = Bundle()
                bundle.putString(Constants.TITLE, title)
                bundle.putSerializable(ProductsActivity.PRODUCT, product)
                bundle.putString(ProductsActivity.IMAGE_URL, image)
                val intent = Intent(context, ProductDetailsActivity::class.java)
                intent.putExtra(Constants.EXTRAS, bundle)

                // Shared element transitions
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as ProductsActivity,
                    Pair(vh.productName, ProductDetailsActivity.VIEW_NAME_HEADER_TITLE)
                )

                // The cast above needs the adapter's context to be a ProductsActivity; any other
                // context makes the tap throw ClassCastException.
                Helper.closeKeyboard(context as Activity)

                // Passing the options bundle animates the product name into the details header
                // named VIEW_NAME_HEADER_TITLE.
                ActivityCompat.startActivity(context, intent, options.toBundle())
                // Clears the tap guard after 1000 ms on the Timer's background thread, whether or
                // not the new screen has opened.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        ProductsActivity.clickInProgress = false
                    }
                }, 1000)
            }

        } else if (itemViewType == LOADING) {

            // Loading rows need no data; the item_progress layout shows the progress indicator, so
            // binding only logs.
            Log.e("Loading", "")
        }
    }
    /**
     * Counts the footer placeholder as an item while it is attached.
     */
    override fun getItemCount(): Int {
        return product_modelArrayList.size
    }

    /**
     * Only the last position can be the loading row, and only while isLoadingAdded is set; a
     * placeholder at any other position binds as a product.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == product_modelArrayList.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    /**
     * Returns false while only the loading footer is present, since the footer counts as one item.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Each append sends its own insert notification, so a page of 10 products sends 10
     * notifications.
     */
    fun addModel(model: Product) {
        product_modelArrayList.add(model)
        notifyItemInserted(product_modelArrayList.size - 1)
    }

    /**
     * Replaces the title used for later detail screens and appends the products in order after
     * whatever the list already holds, including a footer that has not been removed.
     */
    fun addAllProducts(product_modelArrayList: ArrayList<Product>, title: String) {
        this.title = title
        for (product_model in product_modelArrayList) {
            addModel(product_model)
        }
    }

    /**
     * Removes the first equal movie and notifies its position; no notification is sent when the
     * movie is absent.
     */
    fun remove(movie: Movie) {
        val position = movies!!.indexOf(movie)
        if (position > -1) {
            movies!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Matches with equals on Product and removes only the first match; when nothing matches, the
     * list is left unchanged.
     */
    fun remove(product: Product) {
        val position = product_modelArrayList.indexOf(product)
        if (position > -1) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Clears the footer flag together with the list, so a later page does not treat its last
     * product as the loading row.
     */
    fun removeAll() {
        isLoadingAdded = false
        product_modelArrayList.clear()
        notifyDataSetChanged()
    }

    /**
     * The footer is a placeholder product stored in the list; call removeLoadingFooter before
     * appending the next page.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(Product(ArrayList(), "", ""))
    }

    /**
     * Clears the flag before removing, then drops whatever entry is last, assuming it is the
     * footer placeholder.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false

        val position = product_modelArrayList.size - 1
        // On an empty list the position is -1 and this lookup throws IndexOutOfBoundsException.
        val model = getProduct(position)

        if (model != null) {
            product_modelArrayList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside zero to size minus one.
     */
    fun getProduct(position: Int): Product {
        return product_modelArrayList[position]
    }


    /**
     * Caches the product_item views once per row; the progress bar and main layout are looked up
     * but not changed by this adapter's binding.
     */
    protected inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var saleRelate: RelativeLayout = itemView.findViewById(R.id.saleLabelRelate)
        var offLabel: AppTextViewSemiBold = itemView.findViewById(R.id.offLabel)
        var productName: AppTextViewMedium = itemView.findViewById(R.id.productName)
        var productmainlayout: LinearLayout = itemView.findViewById(R.id.productmainlayout)
        var outofstock: AppTextViewMedium = itemView.findViewById(R.id.outofstock)
        var productSalePrice: AppTextViewMedium = itemView.findViewById(R.id.productSalePrice)
        var productOriginalPrice: AppTextViewMedium = itemView.findViewById(R.id.productOriginalPrice)
        var saleLabel: AppTextViewSemiBold = itemView.findViewById(R.id.saleLabel)
        var productImage: ImageView = itemView.findViewById(R.id.blogImage)
        var prodRating: RatingBar = itemView.findViewById(R.id.prodRating)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        var imagelayout: RelativeLayout = itemView.findViewById(R.id.imagelayout)

        /**
         * Set by setImageListener; onClick reads its id, and an onClick before setImageListener
         * would fail on the uninitialized property.
         */
        internal lateinit var model: Product

        /**
         * Makes this holder the image's click listener; a later bind in onBindViewHolder replaces
         * it with its own listener.
         */
        fun setImageListener(model: Product) {
            this.model = model
            productImage.setOnClickListener(this)
        }

        /**
         * This path sends only the product id under the key "extra", unlike the bind-time
         * listener, which sends the whole product under Constants.EXTRAS.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.blogImage -> {
                    var intent: Intent? = null
                    intent = Intent(context, ProductDetailsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(Constants.TITLE, title)
                    bundle.putString(Constants.PRODUCT_ID, model.id.toString())
                    intent!!.putExtra("extra", bundle)
                    Helper.closeKeyboard(context as ProductsActivity)
                    context.startActivity(intent)
                }
            }
        }


    }


    /**
     * Holds the inflated item_progress view for the footer row; it needs no fields because binding
     * sets nothing.
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val ITEM = 0
        private var LOADING = 1
    }

}
