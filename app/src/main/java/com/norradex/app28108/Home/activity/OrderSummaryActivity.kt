/*
 * Shows the shipping choices and the price breakdown for the cart, then starts the order, either
 * through a payment screen or by creating it directly. Every request goes through NetworkCall, and
 * each step is started from SuccessCallBack when the previous answer arrives. The chain runs in a
 * fixed order: the applicable methods for the cart and address, then the store's zones, then one
 * locations request per zone, then the matched zone's methods, and last the cart totals for the
 * chosen method. getAPIB builds each request body from the activity's fields, so those fields must
 * be set before the call that needs them. The chosen method is held in the shared selectedIndex,
 * which indexes shippingZoneMethodList for the list, the totals, the order body and the payment
 * screen.
 */
package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.Home.Adapters.MyAdapter_shipping_options
import com.norradex.app28108.Home.Adapters.MyAdapter_taxes_listing
import com.norradex.app28108.ModelClasses.CouponResult
import com.norradex.app28108.ModelClasses.Shipping.ShippingZoneLocation
import com.norradex.app28108.ModelClasses.Shipping.ShippingZoneMethods
import com.norradex.app28108.ModelClasses.Shipping.ShippingZones
import com.norradex.app28108.ModelClasses.ShippingAndTax.ShippingAndTax
import com.norradex.app28108.ModelClasses.ShippingAndTaxesNew.ShippingAndTaxesNew
import com.norradex.app28108.ModelClasses.ShippingModelReq
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as NetworkCall's callback. It supplies the request for each apitype in getAPIB and receives
 * the answers in SuccessCallBack and ErrorCallBack. It also handles the proceed button itself.
 */
class OrderSummaryActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    companion object {
        /**
         * These are bundle keys under which the chosen method and the address are passed on to
         * PaymentActivity, and EXTRA names that bundle inside the intent.
         */
        val SHIPPING_METHOD = "shipping_method"
        val SHIPPING_METHOD_ID = "shipping_method_id"
        val SHIPPING_METHOD_TITLE = "shipping_method_title"
        val SHIPPING_PRICE = "shipping_price"
        val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        val EXTRA = "extra"
        /**
         * This lives in the companion object, so every instance shares it. It is reset to 0 in
         * initViews, onBackPressed and a finishing onStop so a new screen never starts on a stale selection.
         * It indexes shippingZoneMethodList and must stay below that list's size.
         */
        var selectedIndex = 0
    }

    lateinit var context: Context
    internal lateinit var shippingOptionsList: ListView
    internal lateinit var taxBreakupList: ListView
    internal lateinit var proceedToPayment: AppTextViewMedium
    internal lateinit var shippingType: AppTextViewLight
    internal lateinit var shippingLay: ConstraintLayout
    internal lateinit var nestedScrollView: NestedScrollView
    internal lateinit var progressBar: ProgressBar
    internal lateinit var selectedShippingPrice: AppTextViewLight
    internal lateinit var subTotalPrice: AppTextViewLight
    internal lateinit var subTotalLabel: AppTextViewLight
    private var shippingMethodLabel: AppTextViewMedium? = null
    internal lateinit var totalPrice: AppTextViewRegular
    internal lateinit var priceDetailsLabel: AppTextViewMedium
    /**
     * Created in initViews; every request of this screen goes through it, and onDestroy closes its
     * progress dialog.
     */
    lateinit var nc: NetworkCall
    /**
     * Id of the chosen shipping method. getAPIB sends it as "shipping" in the fetchCart body, so
     * it must be set before each getShippingAndTaxes call.
     */
    private var shippingId : String = ""
    internal lateinit var shippingZoneLocationList : ArrayList<ShippingZoneLocation>
    /**
     * The applicable methods from the first request, in the order the list shows them;
     * selectedIndex points into this list.
     */
    internal lateinit var shippingZoneMethodList : ArrayList<ShippingZoneMethods>
    /**
     * Zones from the zone request. Each zone gets its locations appended as the per-zone answers
     * arrive, and matching reads them only after all have come in.
     */
    internal lateinit var shippingZoneList : ArrayList<ShippingZones>
    internal lateinit var shippingZones : ShippingZones
    internal lateinit var shippingZoneMethods : ShippingZoneMethods
    internal var shippingZoneLocation : ShippingZoneLocation? = null
    /**
     * Body of the latest locations request, rebuilt from shippingZoneId for each zone.
     */
    private var shippingZoneLocationRequest = JsonObject()
    private var appliedCoupon: CouponResult? = null
    private var selectedShippingState = ""
    private var customerNotes: String? = ""
    private var selectedShippingPostCode = ""
    private var selectedShippingMethod: ShippingZoneMethods? = null
    /**
     * Zone whose locations or methods are requested next; after matching, it holds the zone found
     * for the address.
     */
    private var shippingZoneId: Int? = null
    /**
     * Number of zone location answers still outstanding. It is set to the zone count and lowered
     * once per answer, so matching starts only after the last one.
     */
    private var pendingZoneLocations = 0
    /**
     * Store setting read in initViews: 1 sends the proceed button to the payment screen, and any
     * other value or null creates the order on this screen.
     */
    internal var show_payment_methods_screen_bool: Int? = 0
    /**
     * Read from CheckoutActivity. When true, the order's shipping address is copied from billing
     * and the order carries no shipping lines.
     */
    private var country_status = false
    /**
     * Read from CheckoutActivity. When true, the order is sent with an empty shipping_lines array.
     */
    private var check_virtual = false

    private var api: API? = null
    internal lateinit var currencySymbol: String
    /**
     * Address and user data from CheckoutActivity. Its shipping address drives both the
     * applicable-methods request and the zone matching.
     */
    private var applicableShippingReq: ShippingModelReq? = null

    internal var shippingAndTax: ShippingAndTax? = null

    private var baseStyle: BaseStyle? = null
    /**
     * Shared number format, set to exactly two decimals in initViews, so 3.5 prints as 3.50 with
     * the device locale's separators.
     */
    private val f = NumberFormat.getNumberInstance()

    private var selectedShippingCountry = ""

    internal lateinit var shippingAndTaxNew: ShippingAndTaxesNew

    /**
     * Body and endpoint of the last request built in getAPIB; the parse error handlers attach both
     * to the Crashlytics report.
     */
    private var request = ""
    private var requestUrl = ""

    /**
     * Extra key and value pairs from the intent. They are sent as the order's meta_data when the
     * store has active plugins and are handed on to the payment screen.
     */
    private var hashMap: HashMap<String, String> ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_summary)
        // Toolbar will now take on default Action Bar characteristics
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The default title is cleared because the screen's title goes on the toolbar_title view
        // in initViews.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // initViews must run first, because it creates nc and api, which callShippingMethodApi
        // uses below.
        initViews()
        overridePendingTransition(R.anim.enter, R.anim.exit)

        //getting the passed data
        val bundle = intent.getBundleExtra(CheckoutActivity.EXTRA)
        if (bundle != null) {
            // CheckoutActivity must put a ShippingModelReq under this key; if none is there, the
            // non-null cast throws.
            applicableShippingReq = bundle.getSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ) as ShippingModelReq
            country_status = bundle.getBoolean(CheckoutActivity.COUNTRY_STATUS)
            check_virtual = bundle.getBoolean(CheckoutActivity.CHECK_VIRTUAL)
            customerNotes = bundle.getString("customer_notes")
            try {
                // Read from the intent, not the bundle. When it is absent or of another type, the
                // exception is swallowed and hashMap stays null.
                hashMap = intent.getSerializableExtra("hashMap") as HashMap<String, String>
            }catch (e: Exception){

            }
            // The address that the zones and the cart totals are matched against
            selectedShippingCountry = applicableShippingReq!!.shipping.country
            selectedShippingState = applicableShippingReq!!.shipping.state
            selectedShippingPostCode = applicableShippingReq!!.shipping.postcode
        } else {
            // Without the bundle there is no address to match, so the screen is left.
            onBackPressed()
        }


        //get applicable shipping Methods
        callShippingMethodApi()

        setUiColor()
    }

    /**
     * Colors the toolbar, its title and back arrow, the proceed button and the status bar from the
     * selected store's theme. Nothing changes when the store has no base style.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.instance.selectedStore?.theme?.base_style
        if (baseStyle != null) {
            var backarrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            // The back arrow drawable is tinted with the header's secondary color before it is set
            // as the up indicator.
            backarrow!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(backarrow)
            findViewById<AppTextViewMedium>(R.id.toolbar_title)!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            proceedToPayment.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            proceedToPayment.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // statusBarColor exists only from Lollipop on, and it takes effect only when system
            // bar backgrounds are drawn and translucent status is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }

        }
    }

    // calling the shipping method api
    private fun callShippingMethodApi(){
        // The body actually sent, with the address and the cart lines, is built by getAPIB for
        // this apitype rather than taken from the empty object here.
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS, true, Const.POST, JsonObject())
    }


    //getting the saved list of products to check the applicable shipping methods
    private fun getSavedCartData(): JsonObject {
        // Builds the applicable-methods body from three parts: the shipping address, whether a
        // coupon grants free shipping, and one line per cart product with its quantity.
        val savedProductArray: ArrayList<Product> = SharedPreference.instance.cartProductsArrayList
        val request = JsonObject()

        val shippingObject = JsonObject()

        val shipping = applicableShippingReq?.shipping

        shippingObject.addProperty("first_name", shipping?.first_name)
        shippingObject.addProperty("last_name", shipping?.last_name)
        shippingObject.addProperty("address_1", shipping?.address_1)
        shippingObject.addProperty("address_2", shipping?.address_2)
        shippingObject.addProperty("city", shipping?.city)
        shippingObject.addProperty("state", shipping?.state)
        shippingObject.addProperty("postcode", shipping?.postcode)
        shippingObject.addProperty("country", shipping?.country)

        request.add("shipping", shippingObject)

        try {
            val applyCoupon = SharedPreference.instance.couponAppliedResult
            // With no saved coupon, the !! throws and the catch below sends false, the same as for
            // a coupon without free shipping.
            if (applyCoupon!!.free_shipping) {
                request.addProperty("free_shipping_by_coupon", true)
            } else {
                request.addProperty("free_shipping_by_coupon", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            request.addProperty("free_shipping_by_coupon", false)
        }

        val lineitems = JsonArray()

        for (i in 0 until SharedPreference.instance.cartProductsArrayList.size) {
            val jsonObject = JsonObject()
            val mSingleCartProduct: Product = savedProductArray[i]

            // A variation is reported by its parent's id; for example, a variation 57 with parent
            // 12 goes as product_id "12". A simple product uses its own id.
            if (mSingleCartProduct.parentId == null) {
                jsonObject.addProperty("product_id", mSingleCartProduct.id.toString())
            } else {
                jsonObject.addProperty("product_id", mSingleCartProduct.parentId.toString())
            }

            jsonObject.addProperty("quantity", mSingleCartProduct.quantity)

            lineitems.add(jsonObject)
        }

        request.add("line_items", lineitems)

        return request
    }

    // calling the api for shipping the zones
    private fun getShippingzones() {
        // A GET with no body; the answer, one zone per array element, arrives in SuccessCallBack.
        nc.NetworkAPICall(api!!.API_SHIPPING_ZONE, true, Const.GET, JsonObject())
    }

    private fun getShippingzoneLocations() {
        // Built before the call, so that the answer carries this zone's id back in apiRequest.
        shippingZoneLocationRequest = JsonObject()
        shippingZoneLocationRequest.addProperty("shippingZoneId", shippingZoneId)
        nc.NetworkAPICall(api!!.API_SHIPPING_ZONE_LOCATIONS, true, Const.POST, shippingZoneLocationRequest)
    }

    private fun getShippingzoneMethodsApi() {
        // The body built in getAPIB carries the current shippingZoneId, so this call comes only
        // after matching has run.
        nc.NetworkAPICall(api!!.API_SHIPPING_ZONE_METHODS, true, Const.POST, JsonObject())
    }

    // calling shipping and taxes  api
    private fun getShippingAndTaxes() {
        // The body built in getAPIB carries the country, the saved cart total and shippingId, so
        // the returned totals follow the chosen method.
        nc.NetworkAPICall(api!!.API_FETCH_CART, false, Const.POST, JsonObject())
    }

    //initializing views values
    private fun initViews() {
        // Sets up the price format, the currency symbol, api and nc, and the views. The content
        // stays hidden behind the progress bar until the first answer.
        selectedIndex = 0
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        // The stored symbol may hold HTML entities, which fromHtml decodes, and a space is
        // appended so that amounts can follow it directly.
        currencySymbol = Html.fromHtml(SharedPreference.instance.selectedStore!!.currency_symbol).toString() + " "
        api = API.instance
        context = this
        // NetworkCall is given this activity as its callback, so every answer of this screen comes
        // back into SuccessCallBack or ErrorCallBack.
        nc = NetworkCall(this, context)
        val toolbar_title = findViewById<View>(R.id.toolbar_title) as AppTextViewMedium
        toolbar_title.text = context.resources.getString(R.string.shipping_method)


        show_payment_methods_screen_bool = SharedPreference.instance.selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool
        nestedScrollView = findViewById(R.id.nestedScrollView)
        shippingOptionsList = findViewById(R.id.shippingOptionsList)
        taxBreakupList = findViewById(R.id.taxBreakupList)
        proceedToPayment = findViewById(R.id.proceedToPayment)
        progressBar = findViewById(R.id.progressBar)
        shippingType = findViewById(R.id.shippingType)
        subTotalPrice = findViewById(R.id.subTotalPrice)
        selectedShippingPrice = findViewById(R.id.selectedShippingPrice)
        totalPrice = findViewById(R.id.totalPrice)
        shippingMethodLabel = findViewById(R.id.shippingMethodLabel)
        shippingMethodLabel!!.visibility = View.GONE
        shippingLay = findViewById(R.id.shippingLay)
        subTotalLabel = findViewById(R.id.subTotalLabel)

        priceDetailsLabel = findViewById(R.id.priceDetailsLabel)
        priceDetailsLabel.visibility = View.GONE

        nestedScrollView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        proceedToPayment.setOnClickListener(this)
        // Proceed stays unclickable until a method has been parsed from the applicable-methods
        // answer.
        proceedToPayment.isClickable = false


        shippingOptionsList.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                // A tap moves the selection, redraws the list, and requests totals for the tapped
                // method.
                selectedIndex = position

                val adapter = shippingOptionsList.getAdapter() as MyAdapter_shipping_options
                adapter.notifyDataSetChanged()
                // shippingId is updated before the call, because getAPIB reads it when it builds
                // the fetchCart body.
                shippingId = shippingZoneMethodList[position].id
                getShippingAndTaxes()
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's up arrow is handled here, and it behaves like back.
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }

    /**
     * Besides the default back handling, this resets the shared selection and plays the reverse of
     * the entry slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        selectedIndex = 0
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes NetworkCall's progress dialog if it is still showing when the screen is
        // destroyed.
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
    }

    /**
     * Builds the order body from the addresses, the customer, the currency, the cart lines, the
     * plugin meta data, the selected shipping line and any coupon. The payment method fields are
     * sent empty.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        val savedProductArray: ArrayList<Product> = SharedPreference.instance.cartProductsArrayList

        val orderJson = JsonObject()
        val billingJson = JsonObject()
        val shippingJson = JsonObject()
        orderJson.addProperty("payment_method", "")
        orderJson.addProperty("payment_method_title", "")

        val billing = applicableShippingReq?.billing
        val shipping = applicableShippingReq?.shipping

        billingJson.addProperty("first_name", billing?.first_name)
        billingJson.addProperty("last_name", billing?.last_name)
        // company and address_2 are left out when they equal the empty string, instead of being
        // sent as empty values.
        if (billing?.company != "")
            billingJson.addProperty("company", billing?.company)
        billingJson.addProperty("address_1", billing?.address_1)
        if (billing?.address_2 != "")
            billingJson.addProperty("address_2", billing?.address_2)
        billingJson.addProperty("city", billing?.city)
        billingJson.addProperty("state", billing?.state)
        billingJson.addProperty("postcode", billing?.postcode)
        billingJson.addProperty("country", billing?.country)
        billingJson.addProperty("email", billing?.email)
        billingJson.addProperty("phone", billing?.phone)

        orderJson.add("billing", billingJson)

        // When country_status is set, the shipping block repeats the billing address; otherwise
        // the entered shipping address is used.
        if (country_status) {
            shippingJson.addProperty("first_name", billing?.first_name)
            shippingJson.addProperty("last_name", billing?.last_name)
            if (billing?.company != "")
                shippingJson.addProperty("company", billing?.company)
            shippingJson.addProperty("address_1", billing?.address_1)
            if (billing?.address_2 != "")
                shippingJson.addProperty("address_2", billing?.address_2)
            shippingJson.addProperty("city", billing?.city)
            shippingJson.addProperty("state", billing?.state)
            shippingJson.addProperty("postcode", billing?.postcode)
            shippingJson.addProperty("country", billing?.country)
        } else {
            shippingJson.addProperty("first_name", shipping?.first_name)
            shippingJson.addProperty("last_name", shipping?.last_name)
            if (shipping?.company != "")
                shippingJson.addProperty("company", shipping?.company)
            shippingJson.addProperty("address_1", shipping?.address_1)
            if (shipping?.address_2 != "")
                shippingJson.addProperty("address_2", shipping?.address_2)
            shippingJson.addProperty("city", shipping?.city)
            shippingJson.addProperty("state", shipping?.state)
            shippingJson.addProperty("postcode", shipping?.postcode)
            shippingJson.addProperty("country", shipping?.country)
        }



        orderJson.add("shipping", shippingJson)

        var isGuest = SharedPreference.instance.getBoolean(Constants.IS_GUEST)
        // Guests are sent as customer 0, and signed-in users by the userId from CheckoutActivity.
        if (isGuest) {
            orderJson.addProperty("customer_id", 0)
        } else {
            orderJson.addProperty("customer_id", applicableShippingReq?.userId)
        }

        orderJson.addProperty("customer_notes", customerNotes)

        val store = SharedPreference.instance.selectedStore
        orderJson.addProperty("currency", store?.currency)

        val lineitems = JsonArray()

        for (i in 0 until SharedPreference.instance.cartProductsArrayList.size) {
            val jsonObject = JsonObject()
            val mSingleCartProduct: Product = savedProductArray[i]

            // product_id is the parent for a variation and the item's own id otherwise, while
            // variation_id is always the item's id, so a simple product carries the same id in
            // both.
            jsonObject.addProperty("product_id", (mSingleCartProduct.parentId ?: mSingleCartProduct.id).toString())
            jsonObject.addProperty("quantity", mSingleCartProduct.quantity)
            jsonObject.addProperty("variation_id", mSingleCartProduct.id)

            // The line carries the sale price when the product is on sale, and the regular price
            // otherwise.
            if (mSingleCartProduct.onSale!!) {
                jsonObject.addProperty("price", mSingleCartProduct.salePrice)
            } else {
                jsonObject.addProperty("price", mSingleCartProduct.price)
            }

            lineitems.add(jsonObject)
        }
        orderJson.add("line_items", lineitems)

        var metaData = JsonArray()
        val activePlugins = SharedPreference.instance.selectedStore?.active_plugins!!
        // Meta data is added only when the store lists active plugins. In that case every hashMap
        // entry becomes one object with a key and a value.
        if(activePlugins.isNotEmpty()){
            for ((key, value) in hashMap!!) {
                val obj = JsonObject()
                obj.addProperty("key", key)
                obj.addProperty("value", value)

                metaData.add(obj)
            }
        }

        orderJson.add("meta_data", metaData)


        val shipping_lines = JsonArray()
        val shippingLine = JsonObject()
        // A method without method_id falls back to its id. The line follows selectedIndex, so it
        // matches the row the user picked, and the cost goes as its string form.
        if (shippingZoneMethodList[selectedIndex].method_id.isNullOrEmpty()) {
            shippingLine.addProperty("method_id", shippingZoneMethodList[selectedIndex].id)
        } else {
            shippingLine.addProperty("method_id", shippingZoneMethodList[selectedIndex].method_id)
        }
        shippingLine.addProperty("method_title", shippingZoneMethodList[selectedIndex].title)
        shippingLine.addProperty("total", shippingZoneMethodList[selectedIndex].cost.toString())

        shipping_lines.add(shippingLine)

        val blankShippingJson = JsonArray()

        // Virtual carts, and orders whose shipping copies billing, go with an empty shipping_lines
        // array.
        if(country_status || check_virtual)
            orderJson.add("shipping_lines",blankShippingJson)
        else
            orderJson.add("shipping_lines",shipping_lines)


        val couponLines = JsonArray()
        // A missing coupon makes the !! throw, and the catch then leaves coupon_lines empty, so an
        // order without a coupon still builds.
        try {
            for (i in 0 until 1) { // one line for the coupon, not one per cart item
                val couponLine = JsonObject()
                val coupon = SharedPreference.instance.couponAppliedResult

                couponLine.addProperty("code", coupon!!.code)
                couponLine.addProperty("discount", SharedPreference.instance.getString(Constants.DISCOUNT))
                couponLine.addProperty("id", SharedPreference.instance.couponAppliedResult!!.id)
                couponLine.addProperty("amount", SharedPreference.instance.couponAppliedResult!!.amount)
                couponLines.add(couponLine)
            }
        } catch (e: Exception) {
        }

        orderJson.add("coupon_lines", couponLines)
        return orderJson
    }

    /**
     * Builds the Ion request for each apitype and records its body and endpoint in request and
     * requestUrl for the error reports. An apitype not listed here gets null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        when {
            // The cart total is the string saved under TOTAL_PRICE_OF_CART, sent as it is stored.
            apitype == api!!.API_SHIPPING_AND_TAXES -> {
                val body = JsonObject()
                body.addProperty("type","cartTaxesNew")
                body.addProperty("currency", SharedPreference.instance.selectedStore!!.currency)
                body.addProperty("country", selectedShippingCountry)
                body.addProperty("cartTotal", SharedPreference.instance.getString(Constants.TOTAL_PRICE_OF_CART))

                request = body.toString()
                requestUrl = apitype
                Log.e("REQUEST", body.toString())
                return Ion.with(this).load(api!!.API_SHIPPING_AND_TAXES).setTimeout(15000).setJsonObjectBody(body) as Builders.Any.B
            }
            // The same body as for taxes, but with type fetchCart and the chosen shippingId added,
            // so the totals include that method.
            apitype == api!!.API_FETCH_CART -> {
                val body = JsonObject()
                body.addProperty("type","fetchCart")
                body.addProperty("currency", SharedPreference.instance.selectedStore!!.currency)
                body.addProperty("country", selectedShippingCountry)
                body.addProperty("cartTotal", SharedPreference.instance.getString(Constants.TOTAL_PRICE_OF_CART))
                body.addProperty("shipping",  shippingId)

                request = body.toString()
                requestUrl = apitype
                Log.e("REQUEST", body.toString())
                return Ion.with(this).load(api!!.API_FETCH_CART).setTimeout(15000).setJsonObjectBody(body) as Builders.Any.B
            }
            apitype == api!!.API_SHIPPING_ZONE -> {
                // A GET without a body, so request and requestUrl keep the values of the previous
                // request.
                return Ion.with(this).load(Const.GET, api!!.API_SHIPPING_ZONE).setTimeout(15000)
            }
            apitype == api!!.API_SHIPPING_ZONE_LOCATIONS -> {
                // Rebuilt from whatever shippingZoneId holds when this runs, so the caller sets
                // the zone id just before requesting.
                shippingZoneLocationRequest = JsonObject()
                shippingZoneLocationRequest.addProperty("shippingZoneId",shippingZoneId)

                request = shippingZoneLocationRequest.toString()
                requestUrl = apitype
                Log.e("REQUEST", shippingZoneLocationRequest.toString())
                return Ion.with(this).load(Const.POST, api!!.API_SHIPPING_ZONE_LOCATIONS).setTimeout(20000).setJsonObjectBody(shippingZoneLocationRequest) as Builders.Any.B
            }
            apitype == api!!.API_SHIPPING_ZONE_METHODS -> {
                val body = JsonObject()
                body.addProperty("shippingZoneId", shippingZoneId)

                request = body.toString()
                requestUrl = apitype
                Log.e("REQUEST", body.toString())
                return Ion.with(this).load(Const.POST, api!!.API_SHIPPING_ZONE_METHODS).setTimeout(15000).setJsonObjectBody(body) as Builders.Any.B
            }
            apitype == api!!.API_CREATE_ORDER -> {
                // The order body is built anew from the current selection and the saved cart each
                // time it is needed here.
                request = getObjectForCreateAnOrder().toString()
                requestUrl = apitype
                Log.e("REQUEST", getObjectForCreateAnOrder().toString())
                // Creating the order is given 30 seconds, twice the timeout of the lookups.
                return Ion.with(this).load(Const.POST, api!!.API_CREATE_ORDER).setTimeout(30000).setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
            }
            apitype == api!!.CREATE_GUEST_ORDER -> {
                request = getObjectForCreateAnOrder().toString()
                requestUrl = apitype
                Log.e("REQUEST", getObjectForCreateAnOrder().toString())
                return Ion.with(this).load(Const.POST, api!!.CREATE_GUEST_ORDER).setTimeout(30000).setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
            }
            apitype == api!!.API_APPLICABLE_SHIPPING_METHODS -> {
                request = getSavedCartData().toString()
                requestUrl = apitype
                Log.e("REQUEST", getSavedCartData().toString())
                return Ion.with(this).load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS).setTimeout(15000).setJsonObjectBody(getSavedCartData()) as Builders.Any.B
            }
        }
        return null
    }

    /**
     * Dispatches each answer by apitype and starts the next request, which keeps the chain in
     * order: applicable methods, zones, locations per zone, zone methods, totals. A parse failure
     * reports request and requestUrl to Crashlytics, shows a message and leaves the screen.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // Handling all the responses from various APIs
        if (apitype == api!!.API_FETCH_CART) {
            val gson = Helper.getGsonForShippingAndTaxes(ShippingAndTaxesNew::class.java)

            // The totals are used only when the answer's success field equals Const.TRUE.
            // Otherwise its message goes to ErrorCallBack, which also leaves the screen.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                progressBar.visibility = View.GONE
                nestedScrollView.visibility = View.VISIBLE

                try {
                    // setTaxesList reads shippingAndTaxNew, so it runs only after a parse that did
                    // not throw.
                    shippingAndTaxNew = gson.fromJson(jsonstring.toString(), ShippingAndTaxesNew::class.java)
                    setTaxesList()
                } catch (e: JsonParseException) {
                    proceedToPayment.isClickable = false
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    Toast.makeText(context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            } else {
                val userMessage = jsonstring.optString(Constants.MESSAGE)
                ErrorCallBack(userMessage, apitype)
            }
        }else if(apitype == api!!.API_SHIPPING_ZONE) {
            val gson = Helper.getGson(ShippingZones::class.java)

            progressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE

            // A fresh list is made for each answer, so zones never pile up across requests.
            shippingZoneList = ArrayList<ShippingZones>()

            for (i in 0 until jsonArray.length()) {
                try {
                    shippingZones = gson.fromJson(jsonArray.get(i).toString(), ShippingZones::class.java)
                    shippingZoneList.add(shippingZones)
                } catch (e: JsonParseException) {
                    proceedToPayment.isClickable = false
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    Toast.makeText(context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            }

            // One locations request goes out per zone, and the counter lets the last answer to
            // arrive start the matching, whatever order the answers come in. With 3 zones it goes
            // 3, 2, 1, 0, and matching runs on the third answer.
            pendingZoneLocations = shippingZoneList.size
            for (zone in shippingZoneList) {
                shippingZoneId = zone.id
                getShippingzoneLocations()
            }
        }else if(apitype == api!!.API_SHIPPING_ZONE_LOCATIONS){
            // The zone id is taken from the request body, not from the answer, so each answer is
            // filed under the zone it was asked for even when answers arrive out of order.
            val zoneId = apiRequest.get("shippingZoneId").asString.toInt()
            Log.d("****shippingZoneId****", apiRequest.toString() + "----->" + zoneId.toString())
            val gson = Helper.getGson(ShippingZoneLocation::class.java)
            shippingZoneLocationList = ArrayList<ShippingZoneLocation>()
            if (jsonArray.length() != 0) {
                for (i in 0 until jsonArray.length()) {
                    try {
                        shippingZoneLocation = gson.fromJson(jsonArray.get(i).toString(), ShippingZoneLocation::class.java)

                        // The parsed location is appended to every zone in the list whose id
                        // equals the requested one.
                        for (it in shippingZoneList) {
                            if (it.id == zoneId) {
                                it.shippingZoneLocationList.add(shippingZoneLocation!!)
                            }
                        }

                        Toast.makeText(context, "dfs",Toast.LENGTH_SHORT)
                    } catch (e: JsonParseException) {
                        proceedToPayment.isClickable = false
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        Toast.makeText(context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }
                }
            }
            // Matching runs once every zone's locations are in (a zone without any matches all).
            if (--pendingZoneLocations == 0) getShippingIdForShippingMethods()
        }
        else if(apitype == api!!.API_SHIPPING_ZONE_METHODS) {
            val gson = Helper.getGson(ShippingZoneMethods::class.java)

            progressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE

            // The matched zone's methods are only logged: the list shown stays the applicable one.
            val zoneMethodList = ArrayList<ShippingZoneMethods>()

            for (i in 0 until jsonArray.length()) {
                try {
                    zoneMethodList.add(gson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java))
                } catch (e: JsonParseException) {
                    // A zone method that fails to parse is skipped without leaving the screen,
                    // since these methods are only logged.
                    e.printStackTrace()
                }
            }

            for(zoneMethod in zoneMethodList){
                Log.d("shippingZoneMethodList",zoneMethod.toString())
            }
            // With the zone known, the totals of the chosen method follow.
            getShippingAndTaxes()
        } else if (apitype == api!!.API_CREATE_ORDER) {
            // id and order_key must be present, since getInt and getString throw when they are
            // missing; only the payment URL is optional.
            val order_id = jsonstring.getInt("id").toString()
            val order_key = jsonstring.getString("order_key")

            var checkoutUrl: String
            checkoutUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }

            // When the server gives no URL, one is built on the store's payment base; for example,
            // order 42 with key k1 gives .../checkout/order-pay/42/?pay_for_order=true&key=k1.
            if (checkoutUrl == "") {
                checkoutUrl = API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + order_id + "/?pay_for_order=true&key=" + order_key
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", checkoutUrl)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            // The saved coupon is cleared as soon as the order exists, before payment happens in
            // the web view.
            SharedPreference.instance.removeCoupon()
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }else if (apitype == api!!.CREATE_GUEST_ORDER) {

            // Handled the same way as a customer order: the payment URL or its fallback, then the
            // web view.
            val order_id = jsonstring.getInt("id").toString()
            val order_key = jsonstring.getString("order_key")

            var checkoutUrl: String
            checkoutUrl = try {
                jsonstring.getString("order_checkout_payment_url")
            } catch (e: JSONException) {
                ""
            }

            if (checkoutUrl == "") {
                checkoutUrl = API.instance.API_PAYMENT_URL + "/checkout/order-pay/" + order_id + "/?pay_for_order=true&key=" + order_key
            }

            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("checkOutUrl", checkoutUrl)
            bundle.putString("slug", getString(R.string.onlyPayment))
            bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
            SharedPreference.instance.removeCoupon()
            intent.putExtra("extra", bundle)
            startActivity(intent)
        }else if(apitype == api!!.API_APPLICABLE_SHIPPING_METHODS) {
            val gson = Helper.getGson(ShippingZoneMethods::class.java)
            progressBar.visibility = View.GONE
            nestedScrollView.visibility = View.VISIBLE
            // The list is rebuilt on every answer, so selectedIndex must still fall within the new
            // list.
            shippingZoneMethodList = ArrayList<ShippingZoneMethods>()

            for (i in 0 until jsonArray.length()) {
                try {
                    shippingZoneMethods = gson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java)
                    shippingZoneMethodList.add(shippingZoneMethods)

                    if(shippingZoneMethodList.isEmpty()){
                      shippingMethodLabel!!.visibility = View.GONE
                      shippingOptionsList.visibility = View.GONE

                        Toast.makeText(this,"Please change your address for different shipping method",Toast.LENGTH_SHORT).show()
                        shippingMethodLabel!!.visibility = View.GONE
                        shippingOptionsList.visibility = View.GONE
                        proceedToPayment.visibility = View.GONE
                    }else {
                        if (shippingZoneMethodList.size > 0) {
                            // The adapter is set again after each parsed method, and the list
                            // height is recomputed for the rows added so far.
                            val adapter = MyAdapter_shipping_options(this,R.layout.shipping_option_item,shippingZoneMethodList)
                            shippingOptionsList.adapter = adapter
                            Helper.setListViewHeightBasedOnChildren(shippingOptionsList)
                        }
                    }

                    // Proceed becomes clickable once a method parses; a later parse failure turns
                    // it off again and leaves the screen.
                    proceedToPayment.isClickable = true
                } catch (e: JsonParseException) {
                    proceedToPayment.isClickable = false
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    Toast.makeText(context, context.getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            }

            // When there is no method for this address, the list and the proceed button are
            // hidden, and no zone or totals request follows.
            if(shippingZoneMethodList.isEmpty()){
              Toast.makeText(this,"Please change your address for different shipping method",Toast.LENGTH_SHORT).show()
              shippingMethodLabel!!.visibility = View.GONE
              shippingOptionsList.visibility = View.GONE
              proceedToPayment.visibility = View.GONE
            }else{
                proceedToPayment.visibility = View.VISIBLE
                // The first method is the chosen one until a row is tapped; the zone match and
                // the totals for it follow.
                shippingId = shippingZoneMethodList[selectedIndex].id
                getShippingzones()
            }
        }
    }

    // finds the shipping zone matching the selected address, then loads its shipping methods
    private fun getShippingIdForShippingMethods() {
        // Zones are tried in list order, and the first match wins. A zone with no locations
        // matches any address, and zone 0 never matches. If nothing matches, shippingZoneId keeps
        // the last zone id set when the locations were requested.
        outer@ for (zone in shippingZoneList) {

            if (zone.id == 0) {
                // zone 0 is skipped
            } else {
                if (zone.shippingZoneLocationList.isEmpty()) {
                    shippingZoneId = zone.id
                    break
                } else {
                    for (location in zone.shippingZoneLocationList!!) {

                        when {
                            // Ranges are written "low...high" and both ends are inclusive. For
                            // "1000...2000", a postcode of "1500" matches and "2500" does not. A
                            // non-numeric postcode is in no range.
                            location.type == "postcode" -> if(location.code!!.contains("...")) { //For Ranges

                                // Replacing "..." with a space and splitting yields the two
                                // bounds, for example ["1000", "2000"].
                                val mSplitRanges = location.code!!.replace("...", " ")
                                val rangeBounds = mSplitRanges.split(" ")
                                val postCode = selectedShippingPostCode.toIntOrNull() // a non-numeric one is in no range
                                if (postCode != null && rangeBounds[0].toInt() <= postCode && rangeBounds[1].toInt() >= postCode) {
                                    shippingZoneId = zone.id
                                    break@outer
                                }
                            } else if (location.code!!.contains("*")) { //for wildcards

                                // The part before * must equal the start of the postcode. "900*"
                                // becomes ["900", ""], so "90012" matches and "90210" does not,
                                // and a postcode shorter than the prefix cannot match.
                                val mSplitWords = location.code!!.replace("*", " ")
                                val wildcardParts = mSplitWords.split(" ")
                                if ((wildcardParts[0] == selectedShippingPostCode.take(wildcardParts[0].length))) {
                                    shippingZoneId = zone.id
                                    break@outer
                                }
                            } else if (location.code!!.lowercase(Locale.getDefault()) == selectedShippingPostCode.lowercase(Locale.getDefault())) { //For Just the same post codes
                                shippingZoneId = zone.id
                                break@outer
                            }
                            location.type == "state" -> {
                                // State codes are stored as country and state joined by a colon,
                                // so country US with state CA matches "US:CA".
                                if (location.code == selectedShippingCountry + ":" + selectedShippingState) {
                                    shippingZoneId = zone.id
                                    break@outer
                                }
                            }
                            location.type == "country" -> {
                                if (location.code == selectedShippingCountry) {
                                    shippingZoneId = zone.id
                                    break@outer
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs whether or not a zone matched, and the methods request sends whatever
        // shippingZoneId holds.
        getShippingzoneMethodsApi()
    }


    // shows the tax breakup and saves the final price
    private fun setTaxesList() {
        // An empty shipping section hides the shipping row, and an empty cart section hides the
        // tax list.
        val shipping = shippingAndTaxNew.data?.shipping
        val cart = shippingAndTaxNew.data?.cart

        if (shipping!!.size > 0) {

        } else {
            shippingLay.visibility = View.GONE
        }

        if(cart!!.size > 0){
            val adapter = MyAdapter_taxes_listing(this, R.layout.tax_list_item, shippingAndTaxNew)
            taxBreakupList.adapter = adapter
        }else{
            taxBreakupList.visibility = View.GONE
        }

        // The amount of the last cart entry is taken as the final price and stored under
        // FINAL_PRICE for the steps that follow.
        val amount = cart[cart.size - 1].amount

        SharedPreference.instance.putString(Constants.FINAL_PRICE, amount!!)
    }

    /**
     * Any failed request shows its message and leaves the screen, at whatever step of the chain it
     * failed.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(context, jsonstring, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.proceedToPayment -> {
                // open the payment methods screen if the store enables it, otherwise create the order directly
                if(show_payment_methods_screen_bool != null && show_payment_methods_screen_bool == 1){
                    val intent = Intent(this, PaymentActivity::class.java)
                    val bundle = Bundle()
                    // The payment screen gets the selected method's id, method_id, title and cost,
                    // along with the address, the notes and hashMap.
                    bundle.putString(SHIPPING_METHOD, shippingZoneMethodList[selectedIndex].id)
                    bundle.putString(SHIPPING_METHOD_ID, shippingZoneMethodList[selectedIndex].method_id)
                    bundle.putString(SHIPPING_METHOD_TITLE, shippingZoneMethodList[selectedIndex].title)
                    bundle.putString(SHIPPING_PRICE, shippingZoneMethodList[selectedIndex].cost.toString())
                    bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putString("customer_notes", customerNotes)
                    intent.putExtra("hashMap", hashMap)
                    intent.putExtra(EXTRA, bundle)
                    startActivity(intent)
                }else {
                    // With the payment screen off, the order is created from here. The guest flag
                    // picks the guest or the customer endpoint, and getAPIB builds the same body
                    // for both.
                    val isGuestCheckoutEnabled = SharedPreference.instance.getBoolean(Constants.IS_GUEST)

                    if (isGuestCheckoutEnabled) {
                        nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                    } else {
                        nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Reset when the screen stops for good, so a later one does not start on this selection.
        // A screen that only stops and comes back keeps the method it shows as selected.
        if (isFinishing) selectedIndex = 0
    }
}
