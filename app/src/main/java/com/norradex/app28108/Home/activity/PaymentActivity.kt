/*
 * Lets the shopper pick a payment method and then creates the order. onCreate copies the checkout
 * bundle into fields and asks NetworkCall for the payment gateways. NetworkCall gets the Ion
 * request for each API type from getAPIB and reports the result to SuccessCallBack or
 * ErrorCallBack. The gateway list fills a Payment_Adapter, which also receives nc. An order-create
 * call sends the body built by getObjectForCreateAnOrder from the bundle fields, the chosen
 * payment fields, and the cart, coupon and store held in SharedPreference. A successful create
 * stores order_id, clears the coupon and opens WebViewActivity on the order's pay page.
 */
package com.norradex.app28108.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.Payment_Adapter
import com.norradex.app28108.ModelClasses.ShippingModelReq
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.payment.PaymentObj
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the store's payment methods (Payment_Adapter rows). A tap on a row sets payment_method and
 * payment_method_title and creates the order with them; the order's payment page then opens in
 * WebViewActivity. Opened by AdditionalFieldsActivity and OrderSummaryActivity with the "extra"
 * bundle (addresses, shipping method, notes, flags) and the custom fields in "hashMap".
 */
class PaymentActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Written into the order body as it is, so it has to be set before an order-create call runs,
     * or the body carries "".
     */
    var payment_method: String? = ""
    var payment_method_title: String? = ""
    /** The id of the last order created here, "" before the first. */
    var order_id: String = ""

    /**
     * Handed to Payment_Adapter, so order-create calls started from a row come back through this
     * activity's callbacks.
     */
    lateinit var nc: NetworkCall
    private var api: API? = null
    internal var toolbar: Toolbar? = null
    private var toolbar_title: AppTextViewMedium? = null
    private var paymentList: ListView? = null
    private var baseStyle: BaseStyle? = null
    private var paymentObjArrayList = ArrayList<PaymentObj>()

    /**
     * Read from the bundle in onCreate; getObjectForCreateAnOrder dereferences it with !!.
     */
    private var applicableShippingReq: ShippingModelReq? = null
    private var hashMap: HashMap<String, String>? = null
    private var shippingMethod: String? = null
    private var shippingMethodId: String? = null
    private var shippingMethodTitle: String? = null
    private var shippingPrice: String? = null
    private var customerNotes: String? = null
    /**
     * When true, the shipping address is a copy of billing and no shipping line is sent.
     */
    private var country_status = false
    /**
     * When true, no shipping line is sent.
     */
    private var check_virtual = false
    /**
     * request and requestUrl keep the last body and URL so a parse failure can attach them to the
     * crash report.
     */
    private var request = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        api = API.getInstance()
        nc = NetworkCall(this, this)
        toolbar_title = findViewById(R.id.toolbar_title)
        paymentList = findViewById(R.id.paymentList)
        overridePendingTransition(R.anim.enter, R.anim.exit)

        val bundle = intent.getBundleExtra(CheckoutActivity.EXTRA)
        if (bundle == null) {
            // Nothing to pay for
            onBackPressed()
            return
        }
        applicableShippingReq = bundle.getSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ) as ShippingModelReq
        shippingMethod = bundle.getString(CheckoutActivity.SHIPPING_METHOD)
        shippingMethodId = bundle.getString(CheckoutActivity.SHIPPING_METHOD_ID)
        shippingMethodTitle = bundle.getString(CheckoutActivity.SHIPPING_METHOD_TITLE)
        shippingPrice = bundle.getString(CheckoutActivity.SHIPPING_PRICE)
        customerNotes = bundle.getString("customer_notes")
        // Only AdditionalFieldsActivity sends the flags; from the order summary both are false.
        country_status = bundle.getBoolean(CheckoutActivity.COUNTRY_STATUS)
        check_virtual = bundle.getBoolean(CheckoutActivity.CHECK_VIRTUAL)
        // A missing extra, or one that is not a map, becomes an empty map, so the meta_data loop
        // always has a map to iterate.
        hashMap = intent.getSerializableExtra("hashMap") as? HashMap<String, String> ?: HashMap()

        setUiColor()
        // Loading the gateways is the first call; the list is filled in SuccessCallBack.
        nc.NetworkAPICall(api!!.API_PAYMENT_GATEWAYS, true, Const.GET, JsonObject())
    }

    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            // The title is always white here, while the arrow follows header_secondary_color.
            toolbar_title!!.setTextColor(Color.parseColor("#ffffff"))
            toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // statusBarColor and the system bar flags need API 21 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // The reverse slide is set after finish so it plays as this screen leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /** An address; company and address_2 are left out when empty, as in the other order bodies. */
    private fun address(vararg fields: Pair<String, String>): JsonObject {
        val obj = JsonObject()
        // Every pair is added except an empty company or address_2, so an empty city is still sent
        // as "".
        for ((key, value) in fields) if (value != "" || (key != "company" && key != "address_2")) obj.addProperty(key, value)
        return obj
    }

    /**
     * The order with the picked payment method. The shipping address is the billing one when
     * country_status is set. One shipping line is sent for the passed method, none when the order
     * needs no shipping or the zone has no methods (id "0").
     */
    private fun getObjectForCreateAnOrder(): JsonObject {
        val req = applicableShippingReq!!
        val b = req.billing
        // The copy takes only the nine address fields, so the shipping block has no email or
        // phone.
        val s = if (country_status) ShippingModelReq.Shipping(b.first_name, b.last_name, b.company, b.address_1, b.address_2, b.city, b.state, b.postcode, b.country) else req.shipping
        val orderJson = JsonObject()
        orderJson.addProperty("payment_method", payment_method)
        orderJson.addProperty("payment_method_title", payment_method_title)
        orderJson.add("billing", address("first_name" to b.first_name, "last_name" to b.last_name, "company" to b.company, "address_1" to b.address_1,
                "address_2" to b.address_2, "city" to b.city, "state" to b.state, "postcode" to b.postcode, "country" to b.country, "email" to b.email, "phone" to b.phone))
        orderJson.add("shipping", address("first_name" to s.first_name, "last_name" to s.last_name, "company" to s.company, "address_1" to s.address_1,
                "address_2" to s.address_2, "city" to s.city, "state" to s.state, "postcode" to s.postcode, "country" to s.country))
        // Guests are sent customer_id 0, and signed-in users the userId from the shipping request.
        orderJson.addProperty("customer_id", if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) 0 else req.userId)
        orderJson.addProperty("customer_notes", customerNotes)
        orderJson.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)

        val lineItems = JsonArray()
        for (product in SharedPreference.getInstance().cartProductsArrayList) {
            val item = JsonObject()
            // A variation goes under its parent; a simple product under its own id.
            item.addProperty("product_id", (product.parentId ?: product.id).toString())
            item.addProperty("quantity", product.quantity)
            item.addProperty("variation_id", product.id)
            // The sale price is used only when onSale is exactly true; a null onSale counts as not
            // on sale.
            item.addProperty("price", if (product.onSale == true) product.salePrice else product.price)
            lineItems.add(item)
        }
        orderJson.add("line_items", lineItems)

        val meta = JsonArray()
        // Custom fields go into meta_data only when the store lists active plugins; otherwise an
        // empty array is sent.
        if (!SharedPreference.getInstance().selectedStore?.active_plugins.isNullOrEmpty()) {
            for ((key, value) in hashMap!!) {
                val metaObj = JsonObject()
                metaObj.addProperty("key", key)
                metaObj.addProperty("value", value)
                meta.add(metaObj)
            }
        }
        orderJson.add("meta_data", meta)

        val shippingLines = JsonArray()
        // For example, shippingMethod "flat_rate" with both flags false gives one line, while "0",
        // "" or null gives none.
        if (!country_status && !check_virtual && !shippingMethod.isNullOrEmpty() && shippingMethod != "0") {
            val line = JsonObject()
            // method_id falls back to shippingMethod when no separate id was passed.
            line.addProperty("method_id", if (shippingMethodId.isNullOrEmpty()) shippingMethod else shippingMethodId)
            line.addProperty("method_title", shippingMethodTitle)
            line.addProperty("total", shippingPrice)
            shippingLines.add(line)
        }
        orderJson.add("shipping_lines", shippingLines)

        // The applied coupon, once for the whole order
        val couponLines = JsonArray()
        val coupon = SharedPreference.getInstance().couponAppliedResult
        if (coupon != null) {
            val couponObj = JsonObject()
            couponObj.addProperty("code", coupon.code)
            // The discount comes from the stored DISCOUNT value, not from the coupon object.
            couponObj.addProperty("discount", SharedPreference.getInstance().getString(Constants.DISCOUNT))
            couponObj.addProperty("id", coupon.id)
            couponObj.addProperty("amount", coupon.amount)
            couponLines.add(couponObj)
        }
        orderJson.add("coupon_lines", couponLines)
        return orderJson
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Recorded for crash reports before the request is built.
        requestUrl = apitype
        return when (apitype) {
            // The gateway fetch uses a 15 s timeout, and order creation uses 30 s.
            api!!.API_PAYMENT_GATEWAYS -> Ion.with(this).load(Const.GET, api!!.API_PAYMENT_GATEWAYS).setTimeout(15000)
            // Guest and signed-in orders share one body; only the URL differs.
            api!!.CREATE_GUEST_ORDER, api!!.API_CREATE_ORDER -> {
                val body = getObjectForCreateAnOrder()
                // The body text is kept for the crash report.
                request = body.toString()
                Ion.with(this).load(Const.POST, apitype).setTimeout(30000).setJsonObjectBody(body) as Builders.Any.B
            }
            else -> null
        }
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        when (apitype) {
            api!!.API_PAYMENT_GATEWAYS -> {
                val gson = Helper.getGson(PaymentObj::class.java)
                // A fresh list is built on every gateway load, so earlier entries never stay.
                paymentObjArrayList = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    // One entry that fails to parse ends the whole load: the error is logged, a
                    // toast shows and the screen closes.
                    try {
                        paymentObjArrayList.add(gson.fromJson(jsonArray.get(i).toString(), PaymentObj::class.java))
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        Toast.makeText(this, getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                        onBackPressed()
                        return
                    }
                }
                // An empty result still sets the adapter, so the list shows no rows after the
                // toast.
                if (paymentObjArrayList.isEmpty()) Toast.makeText(this, getText(R.string.no_data_match), Toast.LENGTH_SHORT).show()
                paymentList!!.adapter = Payment_Adapter(this, R.layout.payment_list_item, paymentObjArrayList, nc)
            }

            api!!.CREATE_GUEST_ORDER, api!!.API_CREATE_ORDER -> {
                // getInt and getString throw JSONException when id or order_key is missing, which
                // this method declares.
                order_id = jsonstring.getInt("id").toString()
                val orderKey = jsonstring.getString("order_key")
                // The server's payment url, else the store's order-pay page of this order
                val payloadUrl = jsonstring.optString("order_checkout_payment_url")
                // optString returns "" when the key is absent, which triggers the fallback; order
                // 123 with key k gives ".../checkout/order-pay/123/?pay_for_order=true&key=k".
                val checkOutUrl = if (payloadUrl == "")
                    "${API.getInstance().API_PAYMENT_URL}/checkout/order-pay/$order_id/?pay_for_order=true&key=$orderKey"
                else
                    payloadUrl

                val intent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                // The coupon is cleared only after an order exists, just before the payment page
                // opens.
                SharedPreference.getInstance().removeCoupon()
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // An error only shows its message as a toast; the screen stays, so another method can be
        // tapped.
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
