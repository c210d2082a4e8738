package com.norradex.app28108.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.ModelClasses.CouponResult
import com.norradex.app28108.ModelClasses.LoggedInUser
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.Product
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

import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

/**
 * The cart: the lines of SharedPreference.cartProductsArrayList with their prices and
 * quantities, the coupon, the totals, and the way on to checkout.
 *
 * Totals: subtotal = sum of price x quantity; the applied coupon's discount comes off it, giving
 * totalForCart (finalcartvalue is the same amount formatted, e.g. "1,250.00"). Every change of
 * totalForCart redraws the totals and saves it under Constants.TOTAL_PRICE_OF_CART as plain
 * text ("1250.00") for checkout. An applied coupon is kept in couponAppliedResult and its
 * discount under Constants.DISCOUNT; removing it goes through CartActivityRemoveCouponClickListener.
 *
 * Checkout is open to a logged-in customer, and to a guest when the store allows guests
 * (guest_browsing_allowed_bool == 1); anyone else gets the sign-in dialog first. Applying a
 * coupon needs the same, and applyCouponClicked remembers that the dialog was opened for it.
 */
class CartActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    //region Local variables
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    private var cartProducts = ArrayList<Product>()
    private var cartAdapter: CartAdapter? = null
    private var callbackManager: CallbackManager? = null
    private var loginDialog: AlertDialog? = null
    private var loginEmail: EditText? = null
    private var loginPassword: EditText? = null
    private var request = ""
    /**
     * True while a coupon is checked again after the cart changed: a refusal then takes the
     * coupon off instead of only showing the message.
     */
    private var recheckingCoupon = false
    private var couponToCheck = ""
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var currencyposition = "left"
    private var subtotal = 0f

    /** The Facebook access token of the last Facebook sign-in or sign-up. */
    var fbAccessToken: String? = null
    /** Set when the sign-in dialog was opened by "apply coupon"; the dialog's close view clears it. */
    var applyCouponClicked = false
    var couponLay: LinearLayout? = null
    var couponAppliedLinear: LinearLayout? = null
    var couponCode: EditText? = null
    var codeApplied: TextView? = null
    /** The total after the discount, formatted with grouping and two decimals ("1,250.00"). */
    var finalcartvalue: String = "0.00"
    /** The applied coupon's discount; 0 without a coupon. */
    var discount = 0f
    /** The total after the discount. Setting it redraws the totals and saves them. */
    var totalForCart = 0f
        set(value) {
            field = value
            onTotalChanged()
        }
    //endregion

    //region Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        this.api = API.getInstance()
        this.nc = NetworkCall(this, this)
        callbackManager = CallbackManager.Factory.create()

        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        for (settings in SharedPreference.getInstance().wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos" && settings.value is String) {
                currencyposition = (settings.value as String).lowercase(Locale.ROOT)
            }
        }

        couponLay = findViewById(R.id.couponLay)
        couponAppliedLinear = findViewById(R.id.couponAppliedLinear)
        couponCode = findViewById(R.id.couponCode)
        codeApplied = findViewById(R.id.codeApplied)

        cartAdapter = CartAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.cartRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = cartAdapter

        findViewById<TextView>(R.id.applyCoupon).setOnClickListener { applyCoupon() }
        findViewById<ImageView>(R.id.removeCoupon).setOnClickListener(CartActivityRemoveCouponClickListener(this))
        findViewById<TextView>(R.id.checkout).setOnClickListener { checkout() }

        setUiColor()
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    override fun onResume() {
        super.onResume()
        loadCart()
    }

    /**
     * Reads the cart and the applied coupon again, as other screens change them.
     */
    private fun loadCart() {
        cartProducts = SharedPreference.getInstance().cartProductsArrayList
        val coupon = SharedPreference.getInstance().couponAppliedResult
        if (coupon != null && cartProducts.isNotEmpty()) {
            discount = SharedPreference.getInstance().getString(Constants.DISCOUNT)?.toFloatOrNull() ?: 0f
            showCouponApplied(coupon.code ?: "")
        } else {
            if (coupon != null) SharedPreference.getInstance().removeCoupon()
            discount = 0f
            couponLay!!.visibility = View.VISIBLE
            couponAppliedLinear!!.visibility = View.GONE
        }
        cartAdapter!!.notifyDataSetChanged()
        refreshTotals()
    }

    private fun setUiColor() {
        val baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val drawable = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            drawable!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(drawable)
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            for (id in intArrayOf(R.id.checkout, R.id.applyCoupon)) {
                findViewById<TextView>(id).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.button_color)))
                findViewById<TextView>(id).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.button_text_color)))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
            }
        }
    }
    //endregion

    //region Totals
    /** The unit price of a line: its current price (the sale price while on sale). */
    private fun unitPrice(p: Product): Float = (p.price ?: p.price_)?.toFloatOrNull() ?: 0f

    private fun refreshTotals() {
        subtotal = 0f
        for (p in cartProducts) {
            subtotal += unitPrice(p) * (p.quantity ?: 1)
        }
        if (discount > subtotal) discount = subtotal
        totalForCart = subtotal - discount
    }

    /**
     * After every change of totalForCart, from this screen or from the remove-coupon dialog
     * (which shows the coupon field again and sets the discount to 0 first): a coupon taken off
     * there is dropped from the saved cart too.
     */
    private fun onTotalChanged() {
        if (couponAppliedLinear?.visibility == View.GONE && SharedPreference.getInstance().couponAppliedResult != null) {
            SharedPreference.getInstance().removeCoupon()
        }
        finalcartvalue = f.format(totalForCart)
        findViewById<TextView>(R.id.subTotal).text = money(subtotal)
        findViewById<RelativeLayout>(R.id.discountLay).visibility =
            if (couponAppliedLinear?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discountText).text = "- " + money(discount)
        findViewById<TextView>(R.id.totalPrice).text = money(totalForCart)
        findViewById<TextView>(R.id.emptyCart).visibility = if (cartProducts.isEmpty()) View.VISIBLE else View.GONE
        SharedPreference.getInstance().putString(Constants.TOTAL_PRICE_OF_CART, String.format(Locale.ENGLISH, "%.2f", totalForCart))
    }

    /**
     * "<symbol>1,234.50", or "1,234.50 <symbol>" when the store puts the currency on the right.
     */
    private fun money(amount: Float): String {
        val text = f.format(amount.toDouble())
        return if (currencyposition == "right") text + " " + Constants.currencySymbol else Constants.currencySymbol + text
    }

    private fun saveCart() {
        SharedPreference.getInstance().cartProductsArrayList = cartProducts
    }

    /** A changed cart changes what a coupon gives, so an applied one is checked again. */
    private fun cartChanged() {
        saveCart()
        if (cartProducts.isEmpty() && couponAppliedLinear!!.visibility == View.VISIBLE) {
            couponLay!!.visibility = View.VISIBLE
            couponAppliedLinear!!.visibility = View.GONE
            discount = 0f
        }
        refreshTotals()
        val coupon = SharedPreference.getInstance().couponAppliedResult
        if (coupon != null && cartProducts.isNotEmpty()) {
            recheckingCoupon = true
            couponToCheck = coupon.code ?: ""
            nc.NetworkAPICall(api!!.API_CHECK_COUPON, false, Const.POST, JsonObject())
        }
    }

    private fun showCouponApplied(code: String) {
        couponLay!!.visibility = View.GONE
        couponAppliedLinear!!.visibility = View.VISIBLE
        codeApplied!!.text = code
    }
    //endregion

    //region Coupon and checkout
    /**
     * An empty code shows a message and changes nothing; otherwise the code is checked against
     * the cart by the store.
     */
    private fun applyCoupon() {
        val code = couponCode!!.text.toString().trim { it <= ' ' }
        if (code.isEmpty()) {
            Toast.makeText(this, R.string.cart_enter_coupon, Toast.LENGTH_SHORT).show()
            return
        }
        if (cartProducts.isEmpty()) {
            Toast.makeText(this, R.string.cart_empty, Toast.LENGTH_SHORT).show()
            return
        }
        if (!canCheckout()) {
            applyCouponClicked = true
            showLoginDialog()
            return
        }
        recheckingCoupon = false
        couponToCheck = code
        Helper.closeKeyboard(this)
        nc.NetworkAPICall(api!!.API_CHECK_COUPON, true, Const.POST, JsonObject())
    }

    private fun guestAllowed(): Boolean =
        ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).guest_browsing_allowed_bool == 1

    private fun canCheckout(): Boolean =
        SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION) ||
                (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST) && guestAllowed())

    private fun checkout() {
        if (cartProducts.isEmpty()) {
            Toast.makeText(this, R.string.cart_empty, Toast.LENGTH_SHORT).show()
            return
        }
        if (canCheckout()) {
            startCheckout()
        } else {
            applyCouponClicked = false
            showLoginDialog()
        }
    }

    /**
     * check_virtual: no product of the cart needs shipping (none passes NonVirtualProductPredicate).
     */
    private fun startCheckout() {
        val checkVirtual = cartProducts.stream().noneMatch(NonVirtualProductPredicate)
        val intent = Intent(this, NewCheckoutActivity::class.java)
        intent.putExtra(NewCheckoutActivity.CHECK_VIRTUAL, checkVirtual)
        startActivity(intent)
    }

    /**
     * The sign-in dialog: email and password, Facebook sign-in and sign-up, and "continue as
     * guest" where the store allows guests. Its close view dismisses it and clears
     * applyCouponClicked.
     */
    private fun showLoginDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_cart_login, null)
        val alert = AlertDialog.Builder(this).setView(view).create()
        loginDialog = alert
        loginEmail = view.findViewById(R.id.loginEmail)
        loginPassword = view.findViewById(R.id.loginPassword)
        view.findViewById<ImageView>(R.id.closeDialog).setOnClickListener(CartActivityLoginDialogCloseListener(this, alert))
        view.findViewById<TextView>(R.id.loginButton).setOnClickListener {
            if (loginEmail!!.text.toString().trim().isEmpty() || loginPassword!!.text.toString().isEmpty()) {
                Toast.makeText(this, R.string.cart_enter_email_password, Toast.LENGTH_SHORT).show()
            } else {
                nc.NetworkAPICall(api!!.API_LOGIN, true, Const.POST, JsonObject())
            }
        }
        val guest = view.findViewById<TextView>(R.id.guestButton)
        guest.visibility = if (guestAllowed()) View.VISIBLE else View.GONE
        guest.setOnClickListener {
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            signedIn()
        }
        view.findViewById<TextView>(R.id.facebookLogin).setOnClickListener { facebook(true) }
        view.findViewById<TextView>(R.id.facebookSignUp).setOnClickListener { facebook(false) }
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Registers the login or sign-up callback with the Facebook SDK and starts its login. The
     * SDK answers through onActivityResult.
     */
    private fun facebook(login: Boolean) {
        try {
            val loginManager = LoginManager.getInstance()
            if (login) {
                loginManager.registerCallback(callbackManager, CartActivityFacebookLoginCallback(this))
            } else {
                loginManager.registerCallback(callbackManager, CartActivityFacebookRegisterCallback(this))
            }
            loginManager.logInWithReadPermissions(this, listOf("email", "public_profile"))
        } catch (e: RuntimeException) {
            Log.e("FACEBOOK", "Facebook login could not start", e)
            Toast.makeText(this, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /** After a sign-in or "continue as guest": on to what opened the dialog. */
    private fun signedIn() {
        loginDialog?.dismiss()
        if (applyCouponClicked) {
            applyCouponClicked = false
            applyCoupon()
        } else {
            startCheckout()
        }
    }

    /** Keeps the customer's session as LoginActivity does. */
    private fun saveLogin(data: JSONObject) {
        val sp = SharedPreference.getInstance()
        sp.putBoolean(Constants.LOGIN_SESSION, true)
        sp.putBoolean(Constants.IS_GUEST, false)
        sp.putInt(Constants.USER_ID, data.optInt("id"))
        sp.putString(Constants.email, data.optString("email"))
        sp.loggedInUser = LoggedInUser(Gson().fromJson<HashMap<String, Any>>(data.toString(), CartActivityMapTypeToken().type))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
    //endregion

    //region Facebook
    /** The Facebook login's token (the profile comes next, in getfacebookProfileInfo). */
    fun handleFacebookLoginAccessToken(token: AccessToken) {
        fbAccessToken = token.token
        Log.e("FACEBOOK_LOGIN", token.userId ?: "")
    }

    /** The Facebook sign-up's token (the profile comes next, in getfacebookProfileInfoRegister). */
    fun handleFacebookSignUpAccessToken(token: AccessToken) {
        fbAccessToken = token.token
        Log.e("FACEBOOK_SIGNUP", token.userId ?: "")
    }

    /** Logs the Facebook user in to the store with the Graph profile and the token. */
    fun getfacebookProfileInfo(`object`: JSONObject) {
        nc.NetworkAPICall(api!!.API_LOGIN, true, Const.POST, facebookBody(`object`))
    }

    /** Registers the Facebook user with the store from the Graph profile and the token. */
    fun getfacebookProfileInfoRegister(`object`: JSONObject) {
        nc.NetworkAPICall(api!!.API_REGISTER, true, Const.POST, facebookBody(`object`))
    }

    /** {email, first_name, last_name, facebook_id, access_token} from a Graph "me" profile. */
    private fun facebookBody(profile: JSONObject): JsonObject {
        val name = profile.optString("name").trim()
        val body = JsonObject()
        body.addProperty("email", profile.optString("email"))
        body.addProperty("first_name", name.substringBefore(" "))
        body.addProperty("last_name", if (name.contains(" ")) name.substringAfter(" ") else "")
        body.addProperty("facebook_id", profile.optString("id"))
        body.addProperty("access_token", fbAccessToken ?: "")
        return body
    }
    //endregion

    //region Network call CallBacks
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_CHECK_COUPON) {
            val body = JsonObject()
            body.addProperty("code", couponToCheck)
            body.addProperty("email", SharedPreference.getInstance().getString(Constants.email) ?: "")
            val items = JsonArray()
            for (p in cartProducts) {
                val item = JsonObject()
                item.addProperty("product_id", p.parentId ?: p.id)
                item.addProperty("variation_id", p.id)
                item.addProperty("quantity", p.quantity ?: 1)
                items.add(item)
            }
            body.add("line_items", items)
            request = body.toString()
            return Ion.with(this).load(Const.POST, apitype).setTimeout(15 * 1000).setJsonObjectBody(body) as Builders.Any.B
        }
        if (apitype == api!!.API_LOGIN || apitype == api!!.API_REGISTER) {
            // The Facebook calls pass their body in; the dialog's login builds it here.
            val body = if (apiRequest.size() > 0) apiRequest else JsonObject().apply {
                addProperty("email", loginEmail?.text.toString().trim())
                addProperty("password", loginPassword?.text.toString())
            }
            return Ion.with(this).load(Const.POST, apitype).setTimeout(30000).setJsonObjectBody(body) as Builders.Any.B
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_CHECK_COUPON) {
            val result: CouponResult
            try {
                if (!checkNull(jsonstring.toString())) throw JsonParseException("Null option in the coupon")
                result = Helper.getGson(CouponResult::class.java).fromJson(jsonstring.toString(), CouponResult::class.java)
            } catch (e: JsonParseException) {
                Crashlytics.setString("requestUrl", apitype)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                Toast.makeText(this, R.string.jsonparsing_error_message, Toast.LENGTH_SHORT).show()
                return
            }
            val amount = jsonstring.optString("discount", "0")
            SharedPreference.getInstance().couponAppliedResult = result
            SharedPreference.getInstance().putString(Constants.DISCOUNT, amount)
            discount = amount.replace(",", "").toFloatOrNull() ?: 0f
            showCouponApplied(result.code ?: couponToCheck)
            refreshTotals()
            if (!recheckingCoupon) {
                Toast.makeText(this, R.string.cart_coupon_applied, Toast.LENGTH_SHORT).show()
            }
            recheckingCoupon = false
        } else if (apitype == api!!.API_LOGIN || apitype == api!!.API_REGISTER) {
            val data = jsonstring.optJSONObject(Const.DATA)
            if (jsonstring.optString(Const.SUCCESS) != Const.TRUE || data == null) {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
                return
            }
            saveLogin(data)
            signedIn()
        }
    }

    /**
     * A refused coupon changes nothing, unless it was being checked again after a cart change:
     * then it no longer applies and comes off.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype == api!!.API_CHECK_COUPON && recheckingCoupon) {
            recheckingCoupon = false
            couponLay!!.visibility = View.VISIBLE
            couponAppliedLinear!!.visibility = View.GONE
            discount = 0f
            refreshTotals()
        }
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /**
     * False when the JSON object has a null value (or is not an object); the case is reported to
     * Crashlytics.
     */
    private fun checkNull(jsonobject: String): Boolean {
        try {
            val fields = Gson().fromJson<HashMap<String, Any>>(jsonobject, CartActivityMapTypeToken().type)
            for (key in fields.keys) {
                if (fields[key] == null) {
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", key))
                }
            }
        } catch (je: JsonParseException) {
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", je.message + "---->" + je.cause)
            Crashlytics.logException(je)
            return false
        }
        return true
    }
    //endregion

    //region Navigation button clicks
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
    //endregion

    //region Cart lines
    /**
     * One row per cart line: image, name, unit price, quantity with - and +, line total and a
     * remove button. The quantity never goes below 1; remove takes the line away.
     */
    inner class CartAdapter : RecyclerView.Adapter<CartAdapter.LineVH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineVH =
            LineVH(LayoutInflater.from(parent.context).inflate(R.layout.cart_list_item, parent, false))

        override fun onBindViewHolder(holder: LineVH, position: Int) {
            val p = cartProducts[position]
            val name = p.name ?: ""
            holder.productName.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(name).toString()
            }
            val quantity = p.quantity ?: 1
            holder.productPrice.text = money(unitPrice(p))
            holder.quantity.text = quantity.toString()
            holder.lineTotal.text = money(unitPrice(p) * quantity)
            val image = p.images?.firstOrNull { !it.src.isNullOrBlank() }?.src
            if (!image.isNullOrBlank()) {
                Glide.with(this@CartActivity)
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.productImage)
            } else {
                holder.productImage.setImageResource(R.drawable.placeholder)
            }
            holder.plus.setOnClickListener {
                val line = cartProducts[holder.adapterPosition]
                line.quantity = (line.quantity ?: 1) + 1
                notifyItemChanged(holder.adapterPosition)
                cartChanged()
            }
            holder.minus.setOnClickListener {
                val line = cartProducts[holder.adapterPosition]
                if ((line.quantity ?: 1) > 1) {
                    line.quantity = (line.quantity ?: 1) - 1
                    notifyItemChanged(holder.adapterPosition)
                    cartChanged()
                }
            }
            holder.remove.setOnClickListener {
                val at = holder.adapterPosition
                if (at != RecyclerView.NO_POSITION) {
                    cartProducts.removeAt(at)
                    notifyItemRemoved(at)
                    cartChanged()
                }
            }
        }

        override fun getItemCount(): Int = cartProducts.size

        inner class LineVH(view: View) : RecyclerView.ViewHolder(view) {
            val productImage: ImageView = view.findViewById(R.id.productImage)
            val productName: TextView = view.findViewById(R.id.productName)
            val productPrice: TextView = view.findViewById(R.id.productPrice)
            val quantity: TextView = view.findViewById(R.id.quantity)
            val lineTotal: TextView = view.findViewById(R.id.lineTotal)
            val minus: TextView = view.findViewById(R.id.minus)
            val plus: TextView = view.findViewById(R.id.plus)
            val remove: ImageView = view.findViewById(R.id.remove)
        }
    }
    //endregion
}
