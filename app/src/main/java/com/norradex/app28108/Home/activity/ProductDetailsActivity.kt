/*
 * Shows one store product and lets the user add it, or a chosen variation, to the cart. onCreate
 * reads the extras, builds the views and shows any product passed in, then asks NetworkCall for
 * the full product. getAPIB builds each request, and SuccessCallBack routes each answer by its
 * URL. The product response starts follow-up calls for reviews, for variations (variable products
 * only) and for related products, and each answer fills its own section. The click handlers and
 * callbacks share the product, the variations, the chosen variation and the quantity through
 * fields, and the cart and store settings come from the SharedPreference singleton.
 */
package com.norradex.app28108.Home.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.CustomViews.RelatedProductAdapter
import com.norradex.app28108.CustomViews.ReviewListViewAdapter
import com.norradex.app28108.ModelClasses.RecentlyViewedProducts
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.ProductReviews
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.text.NumberFormat
import java.util.Locale

/**
 * One product: images, name, prices (by the rules of the product lists), stock, description,
 * the options of a variable product, reviews and related products, and add to cart.
 *
 * Started with the bundle Constants.EXTRAS holding {Constants.TITLE?, ProductsActivity.PRODUCT
 * (a Serializable Product), ProductsActivity.IMAGE_URL}, or with the bundle "extra" (Const.Extra)
 * holding {Constants.TITLE, and the product id as the Int Constants.CATEGORY_ID (drawer menu) or
 * the String Constants.PRODUCT_ID}. A product that comes along is shown at once; the full product
 * is then fetched by its id. A shown product is stored as recently viewed.
 */
class ProductDetailsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    //region Local variables
    private var api: API? = null
    /**
     * Created in initView, so nothing may call it before initView has run in onCreate.
     */
    internal lateinit var nc: NetworkCall
    private var title: String? = null
    /**
     * Image URL given by the caller, used only when the product has no image with a non-blank src.
     */
    private var imageUrl: String? = null
    /**
     * Id used to fetch the full product; when it is null or blank, no details request is made.
     */
    private var productId: String? = null
    /**
     * The product shown. For a variable product the cart gets the chosen variation instead.
     */
    private var product: Product? = null
    /**
     * Filled only by the variations response; while it is non-empty, addToCart needs a chosen
     * variation.
     */
    private var variations = ArrayList<Product>()
    /**
     * Set by the radio group listener from the checked button's id; null when no button is
     * checked.
     */
    private var selectedVariation: Product? = null
    /**
     * Never below 1 through the minus button, and it is not reset after an add, so the next add
     * uses the same count.
     */
    private var quantity = 1
    /**
     * Makes saveRecentlyViewed run at most once per activity instance, whichever of onCreate, the
     * success callback or the error callback reaches it first.
     */
    private var savedAsViewed = false
    /**
     * Last URL passed to getAPIB, kept only for the crash report when parsing fails.
     */
    private var request = ""
    /**
     * Locale.ENGLISH fixes the grouping and decimal marks whatever the device language is.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    /**
     * Any value other than "right", including a missing setting, puts the symbol before the
     * amount.
     */
    private var currencyposition = "left"
    //endregion

    //region Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar's own title is cleared; the name is shown in the custom toolbar_title view
        // instead.
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Two fixed decimals with English grouping, as in the lists: 1234.5 shows "1,234.50".
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // The last "woocommerce_currency_pos" entry wins; only "right" puts the symbol after.
        for (settings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos" && settings.value is String) {
                currencyposition = (settings.value as String).lowercase(Locale.ROOT)
            }
        }

        ViewCompat.setTransitionName(findViewById(R.id.productName), VIEW_NAME_HEADER_TITLE)
        ViewCompat.setTransitionName(findViewById(R.id.productImage), VIEW_NAME_HEADER_IMAGE)

        // readExtras must come first because initView writes the title it reads, and initView must
        // come before the request below because it creates api and nc.
        readExtras()
        initView()
        setUiColor()

        // A product passed in is drawn right away, so the screen is filled before the network
        // answer comes.
        val shown = product
        if (shown != null) {
            showProduct(shown)
        }
        // A passed-in product also sets productId, so it is normally fetched again; saving it as
        // viewed then waits for the success or error callback.
        if (!productId.isNullOrBlank()) {
            nc.NetworkAPICall(api!!.API_PRODUCT_DETAILS + productId, true, Const.GET, JsonObject())
        } else if (shown != null) {
            saveRecentlyViewed(shown)
        }
    }

    private fun readExtras() {
        // Bundle from the product lists, which carries the Product object itself.
        val extras = intent.getBundleExtra(Constants.EXTRAS)
        if (extras != null) {
            title = extras.getString(Constants.TITLE)
            product = extras.getSerializable(ProductsActivity.PRODUCT) as Product?
            imageUrl = extras.getString(ProductsActivity.IMAGE_URL)
            productId = product?.id?.toString()
        }
        // Read second, so when both bundles exist its title and id replace the ones above, and its
        // title is used even when it is null.
        val extra = intent.getBundleExtra(Const.Extra)
        if (extra != null) {
            title = extra.getString(Constants.TITLE)
            // The drawer gives an Int and other callers a String; toString turns both into the
            // same URL part, e.g. 42 becomes "42".
            productId = (extra.get(Constants.CATEGORY_ID) ?: extra.get(Constants.PRODUCT_ID))?.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the cart count whenever the screen comes back, for example after the cart
        // screen changed it.
        setMarker()
        // Each missing level of the settings chain falls back to a default, so a missing value
        // counts as 0 and shows the cart; INVISIBLE hides the cart but keeps its space in the
        // toolbar.
        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
            findViewById<FrameLayout>(R.id.cartLay).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.cartLay).visibility = View.INVISIBLE
        }
    }

    private fun setMarker() {
        // Counts cart lines, not units: two lines with quantity 3 each show "2".
        val marker = SharedPreference.getInstance().cartProductsArrayList.size
        if (marker > 0) {
            findViewById<TextView>(R.id.marker).visibility = View.VISIBLE
            findViewById<TextView>(R.id.marker).text = "" + marker
        } else {
            findViewById<TextView>(R.id.marker).visibility = View.GONE
        }
    }
    //endregion

    //region Initialization
    private fun initView() {
        this.api = API.getInstance()
        this.nc = NetworkCall(this, this)
        // Falls back to an empty text; showProduct puts the product name there later when no title
        // was given.
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title ?: ""

        findViewById<ImageView>(R.id.cart).setOnClickListener {
            startActivity(Intent(this@ProductDetailsActivity, CartActivity::class.java))
            Helper.closeKeyboard(this)
        }
        findViewById<TextView>(R.id.minus).setOnClickListener {
            // The count stops at 1; the plus button has no upper limit.
            if (quantity > 1) quantity--
            findViewById<TextView>(R.id.quantity).text = quantity.toString()
        }
        findViewById<TextView>(R.id.plus).setOnClickListener {
            quantity++
            findViewById<TextView>(R.id.quantity).text = quantity.toString()
        }
        findViewById<TextView>(R.id.addToCart).setOnClickListener { addToCart() }
        // Taps on the full description stop there.
        findViewById<View>(R.id.addFullDesc).setOnClickListener(ProductDetailsAddFullDescOnClickListener)
        // Maps the radio id back to a list index, e.g. id 1002 gives variations[2]; when the group
        // is cleared checkedId is -1, getOrNull returns null, and the prices are left as they
        // were.
        findViewById<RadioGroup>(R.id.variationGroup).setOnCheckedChangeListener { _, checkedId ->
            selectedVariation = variations.getOrNull(checkedId - VARIATION_ID_BASE)
            selectedVariation?.let { bindPrices(it) }
        }
        findViewById<RecyclerView>(R.id.relatedRecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setUiColor() {
        // Each missing level gives null, and then all theme colours are skipped and the layout's
        // own colours stay.
        val baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val drawable = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // Every colour goes through Helper.colorcodeverify before Color.parseColor, which
            // throws on text it cannot read.
            drawable!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(drawable)
            findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            findViewById<TextView>(R.id.addToCart).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.button_color)))
            findViewById<TextView>(R.id.addToCart).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.button_text_color)))
            // Status bar colouring needs API 21 (Lollipop) or higher; older devices keep their
            // default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
            }
        }
    }
    //endregion

    //region Showing the product
    private fun showProduct(p: Product) {
        // Replaces the passed-in product with the fetched one, so addToCart and the
        // related-products request use the full data.
        product = p
        val name = fromHtml(p.name ?: "")
        findViewById<TextView>(R.id.productName).text = name
        // The toolbar shows the product name only when the caller gave no title.
        if (title.isNullOrBlank()) {
            findViewById<AppTextViewMedium>(R.id.toolbar_title).text = name
        }

        // The first product image, else the one the caller showed.
        val image = p.images?.firstOrNull { !it.src.isNullOrBlank() }?.src ?: imageUrl
        // With no image at all, the view keeps whatever it showed before.
        if (!image.isNullOrBlank()) {
            Glide.with(this)
                .load(image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(findViewById(R.id.productImage))
        }

        bindPrices(p)

        val rating = findViewById<RatingBar>(R.id.prodRating)
        // A missing or unparsable rating becomes 0 and hides the stars.
        val average = p.averageRating?.toFloatOrNull() ?: 0f
        rating.visibility = if (average > 0f) View.VISIBLE else View.GONE
        rating.rating = average

        val stock = findViewById<TextView>(R.id.stockStatus)
        val addToCart = findViewById<TextView>(R.id.addToCart)
        // Only the exact status "outofstock" disables adding; any other value, including null,
        // counts as in stock.
        if (p.stock_status == "outofstock") {
            stock.text = getString(R.string.details_out_of_stock)
            stock.setTextColor(ContextCompat.getColor(this, R.color.red))
            findViewById<RelativeLayout>(R.id.imagelayout).alpha = 0.2f
            addToCart.isEnabled = false
            addToCart.alpha = 0.4f
        } else {
            stock.text = getString(R.string.details_in_stock)
            stock.setTextColor(ContextCompat.getColor(this, R.color.stock))
            findViewById<RelativeLayout>(R.id.imagelayout).alpha = 1f
            addToCart.isEnabled = true
            addToCart.alpha = 1f
        }

        // The short description is used only when the full one is null or blank; the HTML is
        // reduced to plain text and trimmed.
        val description = if (!p.description.isNullOrBlank()) p.description else p.short_description
        findViewById<TextView>(R.id.productDescription).text = fromHtml(description ?: "").trim()
    }

    /**
     * Prices by the rules of PaginationAdapter: a variable product shows its price, or the range
     * "min - max" when the bounds differ (compared as text); a product on sale shows the sale
     * price with the regular price struck through; a zero price shows "<symbol>0.00". The sale
     * label shows the rounded discount ("13% \n OFF") only for a simple product with a
     * percentage when the store's show_discount_percentage_bool is 1, otherwise "SALE".
     */
    private fun bindPrices(p: Product) {
        val salePrice = findViewById<TextView>(R.id.productSalePrice)
        val originalPrice = findViewById<TextView>(R.id.productOriginalPrice)
        // Hidden first, so calling this again for another variation does not leave an old
        // struck-through price showing.
        originalPrice.visibility = View.GONE
        bindSaleLabel(p)
        if (p.product_type == "variation") {
            // The bounds are compared as text, so "10" and "10.00" count as different and show
            // "$10.00 - $10.00"; "10" and "25" show "$10.00 - $25.00".
            if (p.prod_min_price_ == p.prod_max_price_) {
                salePrice.text = money(p.price_)
            } else {
                salePrice.text = money(p.prod_min_price_) + " - " + money(p.prod_max_price_)
            }
        } else if (p.onSale == true) {
            if (!p.regularPrice_.isNullOrBlank()) {
                originalPrice.visibility = View.VISIBLE
                originalPrice.paintFlags = originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                originalPrice.text = money(p.regularPrice_)
            }
            // When the sale price is blank the current price is shown, and it is not struck
            // through.
            salePrice.text = money(if (!p.salePrice_.isNullOrBlank()) p.salePrice_ else p.price_)
        } else {
            salePrice.text = if (p.price_.isNullOrBlank()) "" else money(p.price_)
        }
        // Applied last, so a price that parses to 0 replaces any range or sale text; this branch
        // always puts the symbol first.
        if (!p.price_.isNullOrBlank() && p.price_.toFloatOrNull() == 0f) {
            originalPrice.visibility = View.GONE
            salePrice.text = Constants.currencySymbol + "0.00"
        }
    }

    private fun bindSaleLabel(p: Product) {
        val saleRelate = findViewById<RelativeLayout>(R.id.saleLabelRelate)
        val saleLabel = findViewById<AppTextViewSemiBold>(R.id.saleLabel)
        val offLabel = findViewById<AppTextViewSemiBold>(R.id.offLabel)
        if (p.onSale != true) {
            saleRelate.visibility = View.GONE
            return
        }
        saleRelate.visibility = View.VISIBLE
        val percentage = p.ams_product_discount_percentage
        // Any missing level in the store settings counts as false.
        val showPercentage = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool == 1
        val rounded = percentage?.toDoubleOrNull()
        // The value "0" is skipped as a string, so "0.0" would still pass; a value that cannot be
        // parsed as a number falls back to "SALE".
        if (p.type == "simple" && showPercentage && rounded != null && percentage != "0") {
            // "%.0f" rounds to a whole number, e.g. "12.6" gives "13% \n OFF".
            saleLabel.text = "${String.format(Locale.ENGLISH, "%.0f", rounded)}% \n OFF"
            saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            offLabel.visibility = View.VISIBLE
        } else {
            saleLabel.text = getString(R.string.sale)
            saleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
            offLabel.visibility = View.GONE
        }
    }

    /**
     * "<symbol>1,234.50", or "1,234.50 <symbol>" when the store puts the currency on the right.
     */
    private fun money(value: String?): String {
        // A null or unparsable value is formatted as 0, so it shows "0.00" with the symbol and not
        // an error.
        val amount = f.format(value?.toDoubleOrNull() ?: 0.0)
        return if (currencyposition == "right") amount + " " + Constants.currencySymbol else Constants.currencySymbol + amount
    }

    /**
     * Returns plain text, so bold, links and other styling from the HTML are dropped.
     */
    private fun fromHtml(text: String): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text).toString()
        }

    /**
     * The options of a variable product, one radio button each; out-of-stock ones can't be
     * picked. The first one in stock starts picked.
     */
    private fun showVariations() {
        val group = findViewById<RadioGroup>(R.id.variationGroup)
        // Cleared first, so a second variations response does not add duplicate buttons.
        group.removeAllViews()
        group.visibility = if (variations.isEmpty()) View.GONE else View.VISIBLE
        val parentName = product?.name ?: ""
        var first = -1
        for ((i, v) in variations.withIndex()) {
            val button = RadioButton(this)
            // A fixed base keeps these ids apart from the layout's ids and lets the listener turn
            // an id back into an index.
            button.id = VARIATION_ID_BASE + i
            // Strips the "parent - " start of the name, e.g. parent "Shirt" and variation "Shirt -
            // Blue" at 20 give "Blue  $20.00".
            button.text = fromHtml((v.name ?: "").removePrefix("$parentName - ")) + "  " + money(v.price_)
            button.isEnabled = v.stock_status != "outofstock"
            group.addView(button)
            // Remembers the first button that can be picked; if every option is out of stock
            // nothing is checked, and addToCart asks the user to choose.
            if (first < 0 && button.isEnabled) first = button.id
        }
        // check fires the group listener, which sets selectedVariation and shows that variation's
        // prices.
        if (first >= 0) group.check(first)
    }

    /**
     * The shown product is put first in the recently viewed list (without duplicates, at most
     * RECENTLY_VIEWED_MAX), which the dashboard's recently viewed section reads.
     */
    private fun saveRecentlyViewed(p: Product) {
        // Set before the thread starts, so later callbacks return here without writing again.
        if (savedAsViewed || p.id == null) return
        savedAsViewed = true
        // The database work runs off the main thread, and join then blocks this method until the
        // row is written.
        val thread = Thread(Runnable {
            val dao = AppDataBase.getAppDatabase(this@ProductDetailsActivity).recentlyViewedDao()
            val row = dao.getRecentlyViewedProducts() ?: RecentlyViewedProducts()
            val list = row.recentlyViewedProducts ?: ArrayList()
            // Removing by id first moves a product already in the list to the front: viewing B in
            // [A, B, C] gives [B, A, C].
            list.removeAll { it.id == p.id }
            list.add(0, p)
            // Drops the oldest entries from the end until at most RECENTLY_VIEWED_MAX remain.
            while (list.size > RECENTLY_VIEWED_MAX) list.removeAt(list.size - 1)
            row.recentlyViewedProducts = list
            dao.insert(row)
        })
        thread.start()
        // An interrupted wait is only printed; the thread may still finish writing in the
        // background.
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
    //endregion

    //region Add to cart
    /**
     * Puts the product (or the chosen variation) into SharedPreference.cartProductsArrayList
     * with the chosen quantity: id is the variation's id (the product's own for a simple
     * product), parentId the product's id, onSale never null. A line already in the cart gets
     * the quantity added.
     */
    private fun addToCart() {
        // Returns silently when nothing is shown yet or the product is out of stock; the button is
        // also disabled in that state.
        val p = product ?: return
        if (p.stock_status == "outofstock") return
        val source: Product
        // Whether the product has variations is judged by the loaded list, not by its type.
        if (variations.isNotEmpty()) {
            source = selectedVariation ?: run {
                Toast.makeText(this, R.string.details_choose_option, Toast.LENGTH_SHORT).show()
                return
            }
        } else {
            source = p
        }
        val gson = Gson()
        // The JSON round trip makes a separate object, so the parentId, quantity and other fields
        // set below never change the shown product or variation.
        val item = gson.fromJson(gson.toJson(source), Product::class.java)
        // Each field is filled from the parent only when the copy lacks it; a simple product gets
        // its own id as parentId.
        if (item.parentId == null) item.parentId = p.id
        if (item.images.isNullOrEmpty()) item.images = p.images
        if (item.onSale == null) item.onSale = false
        if (item.virtual == null) item.virtual = p.virtual

        val cart = SharedPreference.getInstance().cartProductsArrayList
        // Lines are matched by id only, so each variation is its own cart line.
        val existing = cart.firstOrNull { it.id == item.id }
        if (existing != null) {
            // Adds to the count already in the cart, e.g. 2 already there plus 3 chosen gives 5.
            existing.quantity = (existing.quantity ?: 0) + quantity
        } else {
            item.quantity = quantity
            cart.add(item)
        }
        // The changed list is written back through the SharedPreference property before the badge
        // is refreshed.
        SharedPreference.getInstance().cartProductsArrayList = cart
        setMarker()
        Toast.makeText(this, R.string.details_added_to_cart, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region Network call CallBacks
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Stored for the crash report in SuccessCallBack.
        this.request = apitype
        if (apitype == api!!.API_GET_PRODUCTS) {
            val ids = product?.related_ids ?: ArrayList()
            // Asks only for the related ids, with one page as large as the id count kept within 1
            // to 100, e.g. [12, 40, 7] gives include=12,40,7 and per_page=3.
            return Ion.with(this).load(Const.GET, apitype)
                .addQuery("include", ids.joinToString(","))
                .addQuery("per_page", ids.size.coerceIn(1, 100).toString())
                .setTimeout(15 * 1000)
        }
        // The product, its reviews and its variations: api/products/<id>[/reviews|/variations]
        if (apitype.startsWith(api!!.API_PRODUCT_DETAILS)) {
            return Ion.with(this).load(Const.GET, apitype).setTimeout(15 * 1000)
        }
        // Any other URL gets no request builder.
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        try {
            // The reviews and variations URLs also start with the product details base, so they
            // must be matched before the last branch.
            if (apitype == api!!.API_GET_PRODUCTS) {
                val gson = Helper.getGson(Product::class.java)
                val related = ArrayList<Product>()
                for (i in 0 until jsonArray.length()) {
                    related.add(gson.fromJson(jsonArray.get(i).toString(), Product::class.java))
                }
                findViewById<TextView>(R.id.relatedTitle).visibility = if (related.isEmpty()) View.GONE else View.VISIBLE
                findViewById<RecyclerView>(R.id.relatedRecyclerView).adapter = RelatedProductAdapter(this, related)
            } else if (apitype.endsWith("/reviews")) {
                val gson = Helper.getGson(ProductReviews::class.java)
                val reviews = ArrayList<ProductReviews>()
                for (i in 0 until jsonArray.length()) {
                    reviews.add(gson.fromJson(jsonArray.get(i).toString(), ProductReviews::class.java))
                }
                // The list height is set after the adapter is in place, so the list is measured
                // with its rows.
                findViewById<TextView>(R.id.reviewsTitle).text = getString(R.string.details_reviews_count, reviews.size)
                findViewById<TextView>(R.id.noReviews).visibility = if (reviews.isEmpty()) View.VISIBLE else View.GONE
                val listView = findViewById<ListView>(R.id.reviewListView)
                listView.adapter = ReviewListViewAdapter(this, R.layout.review_list_item, reviews)
                Helper.setListViewHeightBasedOnChildren(listView)
            } else if (apitype.endsWith("/variations")) {
                val gson = Helper.getGson(Product::class.java)
                // A new list replaces the old one, so a repeated response does not double the
                // options.
                variations = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    variations.add(gson.fromJson(jsonArray.get(i).toString(), Product::class.java))
                }
                showVariations()
            } else if (apitype.startsWith(api!!.API_PRODUCT_DETAILS)) {
                // The single product arrives as a JSON object, not in the array.
                val p = Helper.getGson(Product::class.java).fromJson(jsonstring.toString(), Product::class.java)
                showProduct(p)
                saveRecentlyViewed(p)
                val base = api!!.API_PRODUCT_DETAILS + p.id
                // The follow-up requests use the fetched id, which can differ in form from the
                // productId that was requested.
                nc.NetworkAPICall("$base/reviews", false, Const.GET, JsonObject())
                // Only "variable" products ask for variations, so a simple product keeps an empty
                // list and adds itself.
                if (p.type == "variable") {
                    nc.NetworkAPICall("$base/variations", false, Const.GET, JsonObject())
                }
                // The related request reads product.related_ids in getAPIB, which showProduct has
                // just updated.
                if (!p.related_ids.isNullOrEmpty()) {
                    nc.NetworkAPICall(api!!.API_GET_PRODUCTS, false, Const.GET, JsonObject())
                }
            }
        } catch (e: JsonParseException) {
            // Only Gson parse failures are caught here; the logged request is the last URL built,
            // which may belong to another call.
            Crashlytics.setString("requestUrl", apitype)
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", e.message + "---->" + e.cause)
            Crashlytics.logException(e)
            Toast.makeText(this, R.string.jsonparsing_error_message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // A product that came along stays shown, and is still counted as viewed.
        val shown = product
        // Only a failed product details call counts the passed-in product as viewed; failed
        // reviews or variations calls do not.
        if (shown != null && apitype.startsWith(api!!.API_PRODUCT_DETAILS) && !apitype.endsWith("/reviews") && !apitype.endsWith("/variations")) {
            saveRecentlyViewed(shown)
        }
        // The raw error text from NetworkCall is shown to the user.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region Navigation button clicks
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion

    companion object {
        /** Transition name of the product name, shared with the list row that opened it. */
        const val VIEW_NAME_HEADER_TITLE = "detail:header:title"
        /** Transition name of the product image. */
        const val VIEW_NAME_HEADER_IMAGE = "detail:header:image"

        /** Most products kept as recently viewed. */
        const val RECENTLY_VIEWED_MAX = 10
        /**
         * Radio button ids start here: the variation at index i gets id 1000 + i.
         */
        private const val VARIATION_ID_BASE = 1000
    }
}
