package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppEditTextRegular
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.CustomCheckout.CustomCheckoutData
import com.norradex.app28108.ModelClasses.ShippingModelReq
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * The other checkout screens and the helper filters know this screen as CheckoutActivity: one
 * class under both names, with the bundle keys in its companion.
 */
typealias CheckoutActivity = NewCheckoutActivity

/**
 * The address step of checkout, opened from the cart. It builds the billing fields, and the
 * shipping fields for goods sent to another address, from the store's CHECKOUT_FIELDS. Country,
 * state, select, multiselect and date fields are filled through the Billing and Shipping
 * listeners, which write into the members below. Continue checks the required fields and opens
 * AdditionalFieldsActivity with the addresses in applicableShippingReq and the custom fields in
 * hashMap.
 */
class NewCheckoutActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    companion object {
        // Keys of the "extra" bundle that the next checkout screens read.
        const val EXTRA = "extra"
        const val APPLICABLE_SHIPPING_REQ = "applicable_shipping_req"
        const val COUNTRY_STATUS = "country_status"
        const val CHECK_VIRTUAL = "check_virtual"
        const val SHIPPING_METHOD = "shipping_method"
        const val SHIPPING_METHOD_ID = "shipping_method_id"
        const val SHIPPING_METHOD_TITLE = "shipping_method_title"
        const val SHIPPING_PRICE = "shipping_price"

        /**
         * The method AdditionalFieldsActivity hands to PaymentActivity when it skips the order
         * summary. Nothing is picked on this screen, so it is the first one.
         */
        var selectedIndex = 0
    }

    internal var context: Context? = null
    lateinit var nc: NetworkCall
    private var api: API? = null
    internal var toolbar: Toolbar? = null
    private var toolbar_title: AppTextViewMedium? = null
    private var continueBtn: AppTextViewMedium? = null
    private var billingLayout: LinearLayout? = null
    private var shippingLayout: LinearLayout? = null
    private var differentShipping: CheckBox? = null
    private var baseStyle: BaseStyle? = null
    private var requestUrl = ""

    internal var customCheckoutData: CustomCheckoutData? = null
    internal var applicableShippingReq = ShippingModelReq()
    /** Custom field values keyed by field_name; a later write replaces the earlier value. */
    internal var hashMap = HashMap<String, String>()
    /** The store ships nowhere: the goods go to the billing address and no shipping is charged. */
    internal var country_status = false
    /** Every product in the cart is virtual, so the order needs no shipping. */
    internal var check_virtual = false

    // Both country pickers offer this list; the codes and states of the picked countries.
    internal var countryListBillingForPopup: List<Countries> = ArrayList()
    internal var billingCountryCode = ""
    internal var shippingCountryCode = ""
    internal var billingStateList: List<Countries.State> = ArrayList()
    internal var shippingStateList: List<Countries.State> = ArrayList()

    // The views the listeners write into: the tapped one, or the one of that type last tapped.
    internal var selectedBillingCountry: View? = null
    internal var selectedBillingState: View? = null
    internal var selectedShippingState: View? = null
    internal var billingSelectView: View? = null
    internal var shippingSelectView: View? = null
    internal var mSelectView: View? = null
    internal var sSelectView: View? = null
    internal var stateEditText: AppEditTextRegular? = null
    internal var shippingStateEditText: AppEditTextRegular? = null
    internal var billingDate: AppEditTextRegular? = null
    internal var shippingDate: AppEditTextRegular? = null
    internal var billingMultiSelectEditetext: AppEditTextRegular? = null
    internal var shippingMultiSelectEdittext: AppEditTextRegular? = null
    internal var billingMultipleOptions: List<String?>? = null
    internal var shippingMultipleOptions: List<String>? = null
    internal var adapter: ArrayAdapter<String?>? = null
    internal var shippingAdapter: ArrayAdapter<String>? = null

    /** The field views by their index in checkout_billing_fields / checkout_shipping_fields. */
    private val billingViews = HashMap<Int, AppEditTextRegular>()
    private val shippingViews = HashMap<Int, AppEditTextRegular>()

    /** What the form needs of a billing or a shipping field (the two types hold the same). */
    private class Field(val label: String, val placeholder: String, val type: String, val field_name: String,
                        val required: Boolean, val enabled: Boolean, val custom: Boolean, val options: List<String>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_checkout)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        context = this
        api = API.getInstance()
        nc = NetworkCall(this, this)
        toolbar_title = findViewById(R.id.toolbar_title)
        continueBtn = findViewById(R.id.continueBtn)
        billingLayout = findViewById(R.id.billingLayout)
        shippingLayout = findViewById(R.id.shippingLayout)
        differentShipping = findViewById(R.id.differentShipping)
        continueBtn!!.setOnClickListener(this)
        // The shipping fields show only while the goods go to another address.
        differentShipping!!.setOnCheckedChangeListener { _, isChecked -> shippingLayout!!.visibility = if (isChecked) View.VISIBLE else View.GONE }
        overridePendingTransition(R.anim.enter, R.anim.exit)
        selectedIndex = 0

        val settings = SharedPreference.getInstance().wooCommerceSettingsList
        country_status = settings.lastOrNull { it.id == "woocommerce_ship_to_countries" }?.value == "disabled"
        // A null virtual flag counts as virtual, as the predicate passes only virtual == false.
        check_virtual = SharedPreference.getInstance().cartProductsArrayList.none { CheckoutActivityNonVirtualPredicate.test(it) }
        if (country_status || check_virtual) differentShipping!!.visibility = View.GONE

        // The store's default country ("US" of "US:CA") comes first, then the rest in the store's
        // order.
        val master = SharedPreference.getInstance().masterCountryCodeList
        val default = settings.lastOrNull { it.id == "woocommerce_default_country" }
        val notDefault = CheckoutActivityCountryNotWcFilter(WooCommerceSettings(default?.id, (default?.value as? String)?.substringBefore(":")))
        countryListBillingForPopup = master.filterNot(notDefault) + master.filter(notDefault)

        setUiColor()
        nc.NetworkAPICall(api!!.CHECKOUT_FIELDS, true, Const.GET, JsonObject())
    }

    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            toolbar_title!!.setTextColor(Color.parseColor("#ffffff"))
            continueBtn!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            continueBtn!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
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
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun fields(billing: Boolean): List<Field> = if (billing)
        customCheckoutData!!.checkout_billing_fields.map { Field(it.label, it.placeholder, it.type, it.field_name, it.required, it.enabled, it.custom, it.options) }
    else
        customCheckoutData!!.checkout_shipping_fields.map { Field(it.label, it.placeholder, it.type, it.field_name, it.required, it.enabled, it.custom, it.options) }

    /**
     * Adds one view per enabled field, in the server's order, each wired to the listener of its
     * type. The hint is the label, else the placeholder, upper-cased; required ones end in " *".
     */
    private fun setLayout(billing: Boolean) {
        val container = if (billing) billingLayout!! else shippingLayout!!
        for ((i, field) in fields(billing).withIndex()) {
            if (!field.enabled) continue
            val hint = (if (field.label.isEmpty()) field.placeholder else field.label).toUpperCase(Locale.getDefault())
            if (field.type == "heading") {
                val heading = AppTextViewRegular(this)
                heading.text = hint
                heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                container.addView(heading)
                continue
            }
            val edit = addEditText(container, if (field.required) "$hint *" else hint)
            (if (billing) billingViews else shippingViews)[i] = edit
            when (field.type) {
                "country" -> picker(edit, R.drawable.downnn_orange).setOnClickListener(if (billing) BillingCountryClickListener(this) else View.OnClickListener { shippingCountryClick(it) })
                "state" -> if (billing) {
                    stateEditText = picker(edit, R.drawable.downnn_orange)
                    edit.setOnClickListener(BillingStateClickListener(this))
                } else {
                    shippingStateEditText = picker(edit, R.drawable.downnn_orange)
                    edit.setOnClickListener(ShippingStateClickListener(this, i))
                }
                "select" -> picker(edit, R.drawable.downnn_orange).setOnClickListener(if (billing) BillingFieldClickListener(this, i, i) else ShippingSelectClickListener(this, i, i))
                // The dialog writes into the one multiselect view and option list the activity
                // holds, so they are set to the tapped field first.
                "multiselect" -> picker(edit, R.drawable.downnn_orange).setOnClickListener { v ->
                    if (billing) {
                        billingMultiSelectEditetext = edit
                        billingMultipleOptions = field.options
                        BillingMultiSelectOpenListener(this, i).onClick(v)
                    } else {
                        shippingMultiSelectEdittext = edit
                        shippingMultipleOptions = field.options
                        ShippingOptionsClickListener(this, i).onClick(v)
                    }
                }
                // The date listeners' first tap only installs the picker on the view, so the tap
                // is repeated to open it at once.
                "date" -> picker(edit, R.drawable.calendar).setOnClickListener { v ->
                    if (billing) {
                        billingDate = edit
                        BillingDateFieldClickListener(this, i).onClick(v)
                    } else {
                        shippingDate = edit
                        ShippingDateClickListener(this, i).onClick(v)
                    }
                    v.performClick()
                }
                "tel" -> edit.inputType = InputType.TYPE_CLASS_PHONE
                "email" -> edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
    }

    private fun addEditText(container: LinearLayout, hint: String): AppEditTextRegular {
        val relativeLayout = RelativeLayout(this)
        val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        relativeLayoutParams.setMargins(0, 30, 0, 0)
        relativeLayout.layoutParams = relativeLayoutParams
        val textInputLayout = TextInputLayout(this)
        textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))
        val edit = AppEditTextRegular(this)
        edit.hint = hint
        edit.setHintTextColor(Color.parseColor("#BBC3DB"))
        edit.setTextColor(Color.parseColor("#000000"))
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        edit.background = null
        textInputLayout.addView(edit)
        relativeLayout.addView(textInputLayout)
        container.addView(relativeLayout)
        val view = View(this)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
        view.setBackgroundColor(Color.parseColor("#F3F5FC"))
        container.addView(view)
        return edit
    }

    /** A field filled by a popup or dialog: a tap opens it instead of the keyboard. */
    private fun picker(edit: AppEditTextRegular, drawable: Int): AppEditTextRegular {
        edit.isFocusable = false
        edit.isFocusableInTouchMode = false
        edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
        return edit
    }

    /**
     * The shipping country popup, as BillingCountryClickListener does it for billing: the last
     * country of the picked name wins, and with no states the state field becomes free text.
     */
    private fun shippingCountryClick(view: View) {
        val popup = PopupMenu(this, view, Gravity.RIGHT)
        for (country in countryListBillingForPopup) popup.menu.add(Html.fromHtml(country.name, Html.FROM_HTML_MODE_LEGACY).toString())
        popup.setOnMenuItemClickListener { item ->
            val country = countryListBillingForPopup.lastOrNull { Html.fromHtml(it.name, Html.FROM_HTML_MODE_LEGACY).toString() == item.title.toString() }
            if (country != null) {
                (view as AppEditTextRegular).setText(item.title)
                shippingCountryCode = country.code
                shippingStateList = country.states
                shippingStateEditText?.setText("")
                shippingStateEditText?.isFocusable = country.states.isEmpty()
                shippingStateEditText?.isFocusableInTouchMode = country.states.isEmpty()
            }
            true
        }
        popup.show()
    }

    /**
     * The values of one section keyed by field_name without its "billing_"/"shipping_" prefix,
     * or null after a message on the first empty required field or a wrong e-mail. Countries and
     * states are given by code (a state with no list is the typed text). Custom fields with a
     * value also go into hashMap.
     */
    private fun readFields(billing: Boolean): HashMap<String, String>? {
        val values = HashMap<String, String>()
        val states = if (billing) billingStateList else shippingStateList
        for ((i, field) in fields(billing).withIndex()) {
            val view = (if (billing) billingViews else shippingViews)[i] ?: continue
            var text = view.text.toString().trim()
            // A state is optional where the country has no states.
            if (field.required && text.isEmpty() && !(field.type == "state" && states.isEmpty())) {
                Toast.makeText(this, (if (field.label.isEmpty()) field.placeholder else field.label) + " is a required field.", Toast.LENGTH_SHORT).show()
                return null
            }
            if (field.type == "email" && text.isNotEmpty() && !Helper.isValidEmailCom(text)) {
                Toast.makeText(this, getString(R.string.valid_email), Toast.LENGTH_SHORT).show()
                return null
            }
            if (field.type == "country") text = if (billing) billingCountryCode else shippingCountryCode
            if (field.type == "state") text = states.lastOrNull { Html.fromHtml(it.name, Html.FROM_HTML_MODE_LEGACY).toString() == text }?.code ?: text
            values[field.field_name.removePrefix(if (billing) "billing_" else "shipping_")] = text
            if (field.custom && text.isNotEmpty()) hashMap[field.field_name] = text
        }
        return values
    }

    /** The logged-in customer's id, 0 for a guest. */
    private fun userId(): Int = try {
        if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) 0
        else Gson().toJsonTree(SharedPreference.getInstance().loggedInUser?.userDetail).asJsonObject.get("id").asInt
    } catch (e: Exception) {
        0
    }

    override fun onClick(v: View?) {
        if (v!!.id != R.id.continueBtn || customCheckoutData == null) return
        val billing = readFields(true) ?: return
        // Without a different shipping address the goods go to the billing address.
        val shipping = if (differentShipping!!.visibility == View.VISIBLE && differentShipping!!.isChecked) readFields(false) ?: return else billing
        applicableShippingReq.billing.apply {
            first_name = billing["first_name"] ?: ""
            last_name = billing["last_name"] ?: ""
            company = billing["company"] ?: ""
            address_1 = billing["address_1"] ?: ""
            address_2 = billing["address_2"] ?: ""
            city = billing["city"] ?: ""
            state = billing["state"] ?: ""
            postcode = billing["postcode"] ?: ""
            country = billing["country"] ?: ""
            email = billing["email"] ?: ""
            phone = billing["phone"] ?: ""
        }
        applicableShippingReq.shipping.apply {
            first_name = shipping["first_name"] ?: ""
            last_name = shipping["last_name"] ?: ""
            company = shipping["company"] ?: ""
            address_1 = shipping["address_1"] ?: ""
            address_2 = shipping["address_2"] ?: ""
            city = shipping["city"] ?: ""
            state = shipping["state"] ?: ""
            postcode = shipping["postcode"] ?: ""
            country = shipping["country"] ?: ""
        }
        applicableShippingReq.userId = userId()

        val intent = Intent(this, AdditionalFieldsActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(APPLICABLE_SHIPPING_REQ, applicableShippingReq)
        bundle.putBoolean(COUNTRY_STATUS, country_status)
        bundle.putBoolean(CHECK_VIRTUAL, check_virtual)
        intent.putExtra(EXTRA, bundle)
        intent.putExtra("hashMap", hashMap)
        startActivity(intent)
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.CHECKOUT_FIELDS) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.CHECKOUT_FIELDS).setTimeout(15000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.CHECKOUT_FIELDS) {
            try {
                customCheckoutData = Helper.getGson(CustomCheckoutData::class.java).fromJson(jsonstring.toString(), CustomCheckoutData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl", requestUrl)
                Crashlytics.setString("request", "")
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                Toast.makeText(this, getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                onBackPressed()
                return
            }
            setLayout(true)
            setLayout(false)
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }
}
