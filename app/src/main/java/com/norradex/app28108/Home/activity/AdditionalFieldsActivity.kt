/*
 * Builds an extra checkout step from field definitions that the server sends, then asks which
 * shipping methods apply to the cart. From there it opens an order summary or a payment screen, or
 * it creates the order at once and opens its payment page. When the selected store has no active
 * plugins, no fields are fetched and only a fixed order comment box is shown. Otherwise
 * SuccessCallBack parses CHECKOUT_FIELDS into customCheckoutData, and setLayout adds one view per
 * field; the field listeners and onClick put custom field values into hashMap, keyed by
 * field_name, and set customerNotes. getAPIB, SuccessCallBack and ErrorCallBack are the
 * NetworkCall.MyNetworkCallBack methods, keyed by the same API strings this class passes to
 * nc.NetworkAPICall. hashMap, customerNotes and applicableShippingReq feed the request builders
 * and go to the next screens, so they must be set before the submit tap is handled.
 */
package com.norradex.app28108.Home.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppEditTextRegular
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ModelClasses.CustomCheckout.CustomCheckoutData
import com.norradex.app28108.ModelClasses.Shipping.ShippingZoneMethods
import com.norradex.app28108.ModelClasses.ShippingModelReq
import com.norradex.app28108.ModelClasses.StoreModel.ActivePlugins
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own network callback and as the click listener of the submit button. Every request
 * this screen makes goes through nc and comes back to SuccessCallBack or ErrorCallBack, with the
 * API string telling the branches apart.
 */
class AdditionalFieldsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack, View.OnClickListener {
    /**
     * Filled fresh from the API_APPLICABLE_SHIPPING_METHODS response. It is lateinit, so it may be
     * read only after that response has been handled.
     */
    internal lateinit var shippingZoneMethodList: ArrayList<ShippingZoneMethods>
    /**
     * Holds the element parsed last while the shipping method response is read; each parsed
     * element is also appended to shippingZoneMethodList.
     */
    internal lateinit var shippingZoneMethods: ShippingZoneMethods

    /**
     * Set to the tapped view each time a select field's popup is opened by SelectFieldListener.
     */
    internal var additionalSelectView: View? = null
    /**
     * Set to the tapped view by MultiSelectFieldListener and DateFieldListener when their popup or
     * dialog opens.
     */
    internal var mSelectView: View? = null
    /**
     * Created in onCreate with this activity as both the context and the callback; lateinit, so no
     * request may be sent before onCreate has run.
     */
    lateinit var nc: NetworkCall
    /**
     * The shared API instance. Its URL fields serve both as request targets and as the when keys
     * in getAPIB and SuccessCallBack.
     */
    private var api: API? = null
    internal var toolbar: Toolbar? = null
    private var submit: AppTextViewMedium? = null
    /**
     * Each of these view fields holds only the view of its type that setLayout built last. Reads
     * of field values go through additionalTextViews or the view handed to a listener.
     */
    private var additionalEditext: AppEditTextRegular? = null
    private var additonalSelectField: AppEditTextRegular? = null
    internal var additionalMultiSelectEditetext: AppEditTextRegular? = null
    private var AdditionalPassword: AppEditTextRegular? = null

    private var additionalRadioLabel: AppTextViewMedium? = null
    private var additionalHeading: AppTextViewRegular? = null
    private var textArea: AppEditTextRegular? = null
    private var orderLayout: RelativeLayout? = null
    private var orderComment: AppEditTextRegular? = null
    /**
     * Set in onClick from either the fixed comment box or the last text area. It is sent as
     * customer_notes in both order bodies and put in every bundle for the next screen.
     */
    private var customerNotes: String? = null

    /**
     * Null until the CHECKOUT_FIELDS response is parsed. setLayout, the field listeners and the
     * request builders dereference it, so they rely on that response having arrived first.
     */
    internal var customCheckoutData: CustomCheckoutData? = null
    /**
     * Options of the select field that setLayout handled last; the popup itself reads the options
     * of its own field by index.
     */
    private var additionalSingleOption: List<String>? = null
    /**
     * Options of the multiselect field that setLayout handled last; MultiSelectFieldListener reads
     * its own field's options by index instead.
     */
    internal var additionalMultipleOptions: List<String>? = null
    private var lin: LinearLayout? = null
    var adapter: ArrayAdapter<String>? = null
    private var additionalTestingCheckbox: CheckBox? = null
    private var baseStyle: BaseStyle? = null
    private var toolbar_title: AppTextViewMedium? = null
    /**
     * Read from the intent bundle in onCreate. Its billing and shipping parts feed the order and
     * shipping bodies. Its additional key/value pair is overwritten by every field listener as a
     * scratch slot before the value is copied into hashMap.
     */
    internal var applicableShippingReq: ShippingModelReq? = null
    /**
     * When true, both order bodies copy the billing address into the shipping address. Together
     * with check_virtual it also decides, in SuccessCallBack, whether the order summary is
     * skipped.
     */
    private var country_status: Boolean = false
    /**
     * Read from the bundle, false when absent. When true, the shipping method response leads to
     * payment or to order creation instead of the order summary.
     */
    private var check_virtual: Boolean = false
    /**
     * Maps the field_name of each custom field to its entered value. It becomes meta_data in both
     * order bodies when the store has active plugins, and it goes to the next screen as the
     * "hashMap" extra.
     */
    internal var hashMap: HashMap<String, String>? = null
    private var hashMapKey: String? = null
    private var hashMapValue: String? = null
    internal var additionalDate: AppEditTextRegular? = null
    /**
     * Set by getAPIB to the API string of the request it builds. It is attached to the crash
     * report when a shipping method element fails to parse.
     */
    private var requestUrl = ""
    /**
     * The JSON body text of the last POST that getAPIB built. The CHECKOUT_FIELDS GET leaves it as
     * it was. It is reported with requestUrl on a parse failure.
     */
    private var request = ""
    /**
     * Each text, password and text area view built by setLayout, by its field's index. onClick
     * reads each field's own view.
     */
    private val additionalTextViews = HashMap<Int, AppEditTextRegular>()
    /**
     * Shared by all radio groups. It keeps the text of the radio button chosen last in any group,
     * and stays as it was when a selection is cleared.
     */
    private var additionalRadioString = ""
    /**
     * "1" while the last changed checkbox is ticked, "0" after it is unticked; it is empty until a
     * checkbox changes.
     */
    private var additionalTestingCheckboxString = ""
    /**
     * Read from the store's checkout settings in onCreate, and null when any level of that chain
     * is missing. Only the value 1 sends the user to PaymentActivity; any other value creates the
     * order straight from SuccessCallBack.
     */
    internal var show_payment_methods_screen_bool: Int? = 0
    /**
     * Chooses the mode of the screen: an empty list means the fixed comment box, and any entry
     * means server-defined fields. onCreate and onClick make the same test, so both must see the
     * same list.
     */
    private var activePlugins: List<ActivePlugins>? = emptyList()

    /**
     * The views are looked up before setUiColor and before the first request, because setUiColor
     * dereferences submit, toolbar and toolbar_title, and setLayout adds into lin.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_fields)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The support action bar's own title is cleared; the visible title text is set on
        // toolbar_title by setUiColor.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        api = API.getInstance()
        // The same object is passed as context and as callback, so all responses come back to this
        // activity's callback methods.
        nc = NetworkCall(this, this)
        toolbar_title = findViewById(R.id.toolbar_title)
        submit = findViewById(R.id.submit)
        lin = findViewById(R.id.main)
        orderLayout = findViewById(R.id.commentRelate)
        orderComment = findViewById(R.id.orderComment)

        // The safe-call chain gives null if the store, theme, app settings or checkout settings is
        // missing, and null is then treated like any value other than 1.
        show_payment_methods_screen_bool = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.checkout_settings?.show_payment_methods_screen_bool

        submit!!.setOnClickListener(this)

        overridePendingTransition(R.anim.enter, R.anim.exit)

        /**Get Serializable Bundle from Intent*/
        val bundle = intent.getBundleExtra("extra")
        // The intent must carry a bundle under "extra" holding a serializable ShippingModelReq
        // under "applicable_shipping_req"; without either, this line throws and the screen does
        // not open.
        applicableShippingReq = bundle!!.getSerializable("applicable_shipping_req") as ShippingModelReq
        // getBoolean returns false when the key is missing, so a missing flag means the shipping
        // address is kept separate and the flag does not skip the summary.
        country_status = bundle.getBoolean("country_status")
        check_virtual = bundle.getBoolean("check_virtual")
        try {
            // The map comes from its own "hashMap" intent extra, not from the "extra" bundle, and
            // the unchecked cast assumes String keys and values.
            hashMap = intent.getSerializableExtra("hashMap") as HashMap<String, String>

        } catch (e: Exception) {

        }


        // Runs before any fields are built, so the toolbar and submit colours are set whichever
        // mode the screen ends up in.
        setUiColor()
        activePlugins = SharedPreference.getInstance().selectedStore?.active_plugins
        // The list must not be null here, so the store has to be selected before this screen
        // opens. An empty list shows the fixed comment layout and sends no request.
        if (activePlugins!!.isEmpty()) {
            orderLayout!!.visibility = View.VISIBLE
        } else {
            // Starts the GET whose success branch builds the dynamic form; until it returns, lin
            // has no field views.
            getCheckoutDetails()
        }
    }

    /**
     * Sends a GET for the checkout field definitions with an empty JSON object as its payload
     * argument. The response is handled in the CHECKOUT_FIELDS branch of SuccessCallBack.
     */
    private fun getCheckoutDetails() {
        nc.NetworkAPICall(api!!.CHECKOUT_FIELDS, true, Const.GET, JsonObject())
    }

    /**
     * Applies the store's colours only when base_style is present; otherwise the layout's own
     * colours stay and the toolbar title text is not set here. Each colour string is passed
     * through Helper.colorcodeverify before Color.parseColor.
     */
    private fun setUiColor() {
        baseStyle = SharedPreference.getInstance().selectedStore?.theme?.base_style
        if (baseStyle != null) {
            // The back arrow drawable is tinted with the header secondary colour and set as the up
            // indicator, replacing the default arrow.
            val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
            upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            toolbar_title!!.text = getString(R.string.additionalInfo)
            toolbar_title!!.setTextColor(Color.parseColor("#ffffff"))
            submit!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_color)))
            submit!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            // Status bar colour is available from Lollipop on. The window must draw system bar
            // backgrounds and must not be translucent for statusBarColor to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
            }
        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and is handled the same way as the
     * system back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * After the default back handling, finish is called and the slide pair replaces the default
     * exit animation, so the screen leaves with the reverse slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Builds one view per checkout field, in the order the server sends them. A disabled field is
     * not added, but the divider after it is. The class-level view fields keep only the last view
     * of each type; the click handlers and onClick read the view of their own field.
     */
    private fun setLayout() {
        // Every field runs through independent type tests, so a field whose type matches none of
        // them builds no view and no divider.
        for (i in 0 until customCheckoutData!!.checkout_additional_fields.size) {
            Log.e("Posittion", i.toString())
            // Text areas use "ORDER COMMENT" as hint when both label and placeholder are empty.
            // For example, label "" and placeholder "Notes" gives the hint "NOTES".
            if (customCheckoutData!!.checkout_additional_fields[i].type == "textarea") {
                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                // setMargins takes pixels, so the 30 top margin is not scaled for screen density.
                relativeLayoutParams.setMargins(0, 30, 0, 0)
                relativeLayout.layoutParams = relativeLayoutParams

                val textInputLayout = TextInputLayout(this)
                textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))

                textArea = AppEditTextRegular(this)
                // Registered by field index so that onClick can read this field's text later, even
                // though textArea is replaced by any later text area.
                additionalTextViews[i] = textArea!!
                if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty() && customCheckoutData!!.checkout_additional_fields[i].placeholder.isEmpty())
                    textArea!!.hint = "ORDER COMMENT"
                else
                    textArea!!.hint = if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty()) customCheckoutData!!.checkout_additional_fields[i].placeholder.toUpperCase(Locale.getDefault()) else customCheckoutData!!.checkout_additional_fields[i].label.toUpperCase(Locale.getDefault())
                textArea!!.setText("")
                textArea!!.gravity = Gravity.TOP
                textArea!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                textArea!!.setTextColor(Color.parseColor("#000000"))
                textArea!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // Multi-line input with IME_FLAG_NO_ENTER_ACTION makes the enter key insert a line
                // break instead of running an editor action.
                textArea!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                textArea!!.setSingleLine(false)
                textArea!!.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                // Three lines are shown at first and up to 50 are allowed; the scrolling movement
                // method lets the user scroll inside the box once it is full.
                textArea!!.setLines(3)
                textArea!!.maxLines = 50
                textArea!!.isVerticalScrollBarEnabled = true
                textArea!!.movementMethod = ScrollingMovementMethod.getInstance()
                textArea!!.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
                textArea!!.background = null

                textInputLayout.addView(textArea)
                relativeLayout.addView(textInputLayout)
                // Only the container is left out for a disabled field; the view is still in
                // additionalTextViews, so onClick has to test enabled itself.
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                // The 5 pixel divider is added for every textarea field, whether its view was
                // added or not.
                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
            }

            // Plain text fields get the phone keyboard only when autocomplete is exactly "tel";
            // any other value keeps the default input type.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "text") {
                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParams.setMargins(0, 30, 0, 0)
                relativeLayout.layoutParams = relativeLayoutParams

                val textInputLayout = TextInputLayout(this)
                textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))

                additionalEditext = AppEditTextRegular(this)
                // Registered by index for onClick, just as text areas and password fields are.
                additionalTextViews[i] = additionalEditext!!
                additionalEditext!!.hint = if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty()) customCheckoutData!!.checkout_additional_fields[i].placeholder.toUpperCase(Locale.getDefault()) else customCheckoutData!!.checkout_additional_fields[i].label.toUpperCase(Locale.getDefault())
                additionalEditext!!.setText("")
                additionalEditext!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalEditext!!.setTextColor(Color.parseColor("#000000"))
                additionalEditext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                if (customCheckoutData!!.checkout_additional_fields[i].autocomplete == "tel") {
                    additionalEditext!!.inputType = InputType.TYPE_CLASS_PHONE
                }
                additionalEditext!!.background = null

                textInputLayout.addView(additionalEditext)
                relativeLayout.addView(textInputLayout)
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
            }

            if (customCheckoutData!!.checkout_additional_fields[i].type == "multiselect") {

                // Only the last multiselect field's options stay in this property; the listener
                // created below reads its own field's options through the index i.
                additionalMultipleOptions = customCheckoutData!!.checkout_additional_fields[i].options

                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParams.setMargins(0, 30, 0, 0)
                relativeLayout.layoutParams = relativeLayoutParams

                val textInputLayout = TextInputLayout(this)
                textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))

                // Not put in additionalTextViews, so its value reaches hashMap only through
                // MultiSelectFieldListener when an option is picked.
                additionalMultiSelectEditetext = AppEditTextRegular(this)
                additionalMultiSelectEditetext!!.hint = if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty()) customCheckoutData!!.checkout_additional_fields[i].placeholder.toUpperCase(Locale.getDefault()) else customCheckoutData!!.checkout_additional_fields[i].label.toUpperCase(Locale.getDefault())
                additionalMultiSelectEditetext!!.setText("")
                additionalMultiSelectEditetext!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalMultiSelectEditetext!!.setTextColor(Color.parseColor("#000000"))
                additionalMultiSelectEditetext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // The field is not focusable, so a tap opens the MultiSelectFieldListener option
                // popup instead of the keyboard.
                additionalMultiSelectEditetext!!.isFocusable = false
                additionalMultiSelectEditetext!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downnn_orange, 0)
                additionalMultiSelectEditetext!!.background = null

                textInputLayout.addView(additionalMultiSelectEditetext)
                relativeLayout.addView(textInputLayout)
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
                // Each multiselect view gets its own listener object, so each field keeps its own
                // list of picked options.
                additionalMultiSelectEditetext!!.setOnClickListener(MultiSelectFieldListener(i))

            }

            // Select fields are built like multiselect ones, but their popup replaces the text
            // with the single option picked instead of adding to it.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "select") {
                Log.e("SelectPosition", i.toString())

                // Only the last select field's options stay here; the popup uses the options of
                // its own field by index.
                additionalSingleOption = customCheckoutData!!.checkout_additional_fields[i].options

                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParams.setMargins(0, 30, 0, 0)
                relativeLayout.layoutParams = relativeLayoutParams

                val textInputLayout = TextInputLayout(this)
                textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))

                // Not put in additionalTextViews, so a select field's value is stored only by
                // SelectFieldListener.
                additonalSelectField = AppEditTextRegular(this)
                additonalSelectField!!.hint = if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty()) customCheckoutData!!.checkout_additional_fields[i].placeholder.toUpperCase(Locale.getDefault()) else customCheckoutData!!.checkout_additional_fields[i].label.toUpperCase(Locale.getDefault())
                additonalSelectField!!.setText("")
                additonalSelectField!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additonalSelectField!!.setTextColor(Color.parseColor("#000000"))
                additonalSelectField!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // The field is not focusable, so a tap opens the SelectFieldListener popup. Both
                // constructor arguments are this field's index.
                additonalSelectField!!.isFocusable = false
                additonalSelectField!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downnn_orange, 0)
                additonalSelectField!!.background = null

                textInputLayout.addView(additonalSelectField)
                relativeLayout.addView(textInputLayout)
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
                additonalSelectField!!.setOnClickListener(SelectFieldListener(i, i))
            }

            // Radio fields are built as a label above a vertical RadioGroup with one button per
            // option.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "radio") {

                val linearLayout = LinearLayout(this)
                linearLayout.orientation = LinearLayout.VERTICAL
                val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                linearLayoutParams.setMargins(20, 30, 20, 20)
                linearLayout.layoutParams = linearLayoutParams

                additionalRadioLabel = AppTextViewMedium(this)
                // Unlike the other types, the placeholder comes first here: the label is shown
                // only when the placeholder is empty.
                if (customCheckoutData!!.checkout_additional_fields[i].placeholder.isEmpty())
                    additionalRadioLabel!!.text = customCheckoutData!!.checkout_additional_fields[i].label
                else
                    additionalRadioLabel!!.text = customCheckoutData!!.checkout_additional_fields[i].placeholder
                additionalRadioLabel!!.setTextColor(Color.parseColor("#000000"))
                additionalRadioLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                linearLayout.addView(additionalRadioLabel)

                // One slot per option, filled in the loop below; with no options the group is
                // empty and no value can be picked.
                val radioButtons = arrayOfNulls<RadioButton>(customCheckoutData!!.checkout_additional_fields[i].options.size)
                val radioGroup = RadioGroup(this)
                radioGroup.orientation = LinearLayout.VERTICAL

                for (j in customCheckoutData!!.checkout_additional_fields[i].options.indices) {

                    radioButtons[j] = RadioButton(this)
                    radioButtons[j]!!.text = customCheckoutData!!.checkout_additional_fields[i].options[j].toString()
                    // The font is loaded from assets for each button and set on each button
                    // directly.
                    val typeFace: Typeface = Typeface.createFromAsset(assets, "fonts/Montserrat-Regular.ttf")
                    radioButtons[j]!!.typeface = typeFace
                    // Ids start at 100 within a group: the third option, j = 2, gets id 102. The
                    // listener finds the checked button by this id inside its own group, so the
                    // same ids in other groups do not clash.
                    radioButtons[j]!!.id = j + 100
                    radioButtons[j]!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    radioGroup.addView(radioButtons[j])
                }
                linearLayout.addView(radioGroup)

                // The listener closes over the field index i, so the field_name and custom flag
                // come from this group's field even though additionalRadioString is shared.
                radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                        // checkedId is View.NO_ID when the selection is cleared. Then the last
                        // chosen text stays in additionalRadioString.
                        if (checkedId != View.NO_ID) {
                            val radioButton = group.findViewById<View>(checkedId) as RadioButton
                            additionalRadioString = radioButton.text.toString()
                            Log.e("BillingRadioString", additionalRadioString)
                        } else {
                            Log.e("BillingRadioString", "Nothing")
                        }
                        // Every change writes the scratch pair on applicableShippingReq, for
                        // custom and non-custom fields alike; only custom fields go on into
                        // hashMap.
                        applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields[i].field_name
                        applicableShippingReq!!.additional.value = additionalRadioString
                        // The empty string means no radio option has been picked yet in any group,
                        // and then nothing is put in hashMap.
                        if (customCheckoutData!!.checkout_additional_fields[i].custom && additionalRadioString != "") {
                            hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value)
                        }
                    }
                })

                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(linearLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
            }

            // Checkbox fields are one AppCompatCheckBox in a horizontal row, shown with the label,
            // or the placeholder when the label is empty.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "checkbox") {

                val linearLayout = LinearLayout(this)
                val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                linearLayoutParams.setMargins(0, 20, 20, 20)
                linearLayout.layoutParams = linearLayoutParams

                // Assigned to the shared field, so after setLayout additionalTestingCheckbox is
                // the checkbox of the last checkbox field.
                additionalTestingCheckbox = AppCompatCheckBox(this)
                additionalTestingCheckbox!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val cb_typeFace: Typeface = Typeface.createFromAsset(assets, "fonts/Montserrat-Regular.ttf")
                additionalTestingCheckbox!!.typeface = cb_typeFace
                if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty())
                    additionalTestingCheckbox!!.text = customCheckoutData!!.checkout_additional_fields[i].placeholder
                else
                    additionalTestingCheckbox!!.text = customCheckoutData!!.checkout_additional_fields[i].label
                additionalTestingCheckbox!!.setTextColor(Color.parseColor("#000000"))
                additionalTestingCheckbox!!.buttonTintList = ColorStateList.valueOf(Color.parseColor("#7581A1"))
                additionalTestingCheckbox!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                linearLayout.addView(additionalTestingCheckbox)
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(linearLayout)
                }

                // The value is written only when the box changes. A checkbox the user never
                // touches adds no key to hashMap, while ticking and then unticking stores "0".
                additionalTestingCheckbox!!.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        additionalTestingCheckboxString = "1"
                        applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields[i].field_name
                        applicableShippingReq!!.additional.value = additionalTestingCheckboxString
                        if (customCheckoutData!!.checkout_additional_fields[i].custom) {
                            hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value)
                        }
                    } else {
                        additionalTestingCheckboxString = "0"
                        applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields[i].field_name
                        applicableShippingReq!!.additional.value = additionalTestingCheckboxString
                        if (customCheckoutData!!.checkout_additional_fields[i].custom) {
                            hashMap!!.put(applicableShippingReq!!.additional.key, applicableShippingReq!!.additional.value)
                        }
                    }
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)

            }

            // Date fields use a 10 pixel top margin instead of 30, and open a date picker instead
            // of the keyboard.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "date") {
                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParams.setMargins(0, 10, 0, 0)
                relativeLayout.layoutParams = relativeLayoutParams

                val textInputLayout = TextInputLayout(this)
                textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))

                // Not put in additionalTextViews, so a date reaches hashMap only through
                // DateFieldListener when a date is set.
                additionalDate = AppEditTextRegular(this)
                additionalDate!!.hint = if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty()) customCheckoutData!!.checkout_additional_fields[i].placeholder.toUpperCase(Locale.getDefault()) else customCheckoutData!!.checkout_additional_fields[i].label.toUpperCase(Locale.getDefault())
                additionalDate!!.setText("")
                additionalDate!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                additionalDate!!.setTextColor(Color.parseColor("#000000"))
                additionalDate!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // The field is not focusable, so a tap opens the DateFieldListener date picker
                // instead of the keyboard.
                additionalDate!!.isFocusable = false
                additionalDate!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar, 0)
                additionalDate!!.background = null

                textInputLayout.addView(additionalDate)
                relativeLayout.addView(textInputLayout)
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)

                // The listener gets this field's index to read its custom flag and field_name when
                // a date is chosen.
                additionalDate!!.setOnClickListener(DateFieldListener(i))

            }

            // Password fields show masked text and, like text fields, are read back in onClick
            // from additionalTextViews.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "password") {
                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParams.setMargins(0, 30, 0, 0)
                relativeLayout.layoutParams = relativeLayoutParams

                val textInputLayout = TextInputLayout(this)
                textInputLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#BBC3DB")))
                // The hint typeface is set on the TextInputLayout, so the floating hint uses the
                // same font as the text.
                val hintTypeface: Typeface = Typeface.createFromAsset(assets, "fonts/Montserrat-Regular.ttf")
                textInputLayout.typeface = hintTypeface

                AdditionalPassword = AppEditTextRegular(this)
                // Registered by index so that onClick sends this field's own entered text.
                additionalTextViews[i] = AdditionalPassword!!
                AdditionalPassword!!.hint = if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty()) customCheckoutData!!.checkout_additional_fields[i].placeholder.toUpperCase(Locale.getDefault()) else customCheckoutData!!.checkout_additional_fields[i].label.toUpperCase(Locale.getDefault())
                AdditionalPassword!!.setText("")
                AdditionalPassword!!.setHintTextColor(Color.parseColor("#BBC3DB"))
                AdditionalPassword!!.setTextColor(Color.parseColor("#000000"))
                AdditionalPassword!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // The password variation must be combined with the text class for the input to be
                // masked.
                AdditionalPassword!!.inputType = (InputType.TYPE_TEXT_VARIATION_PASSWORD
                        or InputType.TYPE_CLASS_TEXT)
                val txtPswdTypeFace: Typeface = Typeface.createFromAsset(assets, "fonts/Montserrat-Regular.ttf")

                // The typeface is set after inputType because a password input type switches the
                // field to a monospace font, and this line brings the regular font back.
                AdditionalPassword!!.typeface = txtPswdTypeFace

                AdditionalPassword!!.background = null

                textInputLayout.addView(AdditionalPassword)
                relativeLayout.addView(textInputLayout)
                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
            }

            // Headings are label text only, with the placeholder used when the label is empty.
            // They hold no value and never write to hashMap.
            if (customCheckoutData!!.checkout_additional_fields[i].type == "heading") {
                val relativeLayout = RelativeLayout(this)
                val relativeLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParams.setMargins(10, 30, 0, 30)
                relativeLayout.layoutParams = relativeLayoutParams

                additionalHeading = AppTextViewRegular(this)
                if (customCheckoutData!!.checkout_additional_fields[i].label.isEmpty())
                    additionalHeading!!.text = customCheckoutData!!.checkout_additional_fields[i].placeholder
                else
                    additionalHeading!!.text = customCheckoutData!!.checkout_additional_fields[i].label
                additionalHeading!!.setTextColor(Color.parseColor("#000000"))
                additionalHeading!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                relativeLayout.addView(additionalHeading)

                if (customCheckoutData!!.checkout_additional_fields[i].enabled) {
                    lin!!.addView(relativeLayout)
                }

                val view = View(this)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                view.setBackgroundColor(Color.parseColor("#F3F5FC"))
                lin!!.addView(view)
            }
        }
    }

    /**
     * Shows the option popup for the multiselect field at index i, the tapped view v. i picks the
     * field whose options, custom flag and field_name are used.
     */
    inner class MultiSelectFieldListener(val i: Int) : View.OnClickListener {
        /** The options picked on this field so far, in the order picked. */
        private val checkedItemList = ArrayList<Int>()

        /**
         * Runs on each tap of the field. The picked options stay in this listener's list, so a
         * reopened popup adds to what was picked before.
         */
        override fun onClick(v: View?) {
            mSelectView = v
            val options = customCheckoutData!!.checkout_additional_fields[i].options
            // The listener is only set on the field views, so v is never null when it runs.
            val popupMenu = PopupMenu(this@AdditionalFieldsActivity, v!!)
            // The option index is used as the menu item id, so itemId leads straight back to
            // options[itemId] when an item is tapped.
            for (i in 0 until options.size) {
                popupMenu.menu.add(Menu.NONE, i, Menu.NONE, options[i])
            }

            popupMenu.setOnMenuItemClickListener {
                // Every option picked is kept, joined by ", ", for example "Spade, Rake". For
                // custom fields, hashMap stores that same value.
                if (!checkedItemList.contains(it.itemId)) checkedItemList.add(it.itemId)
                // A repeated pick is not added again. Picking options 1, 0 and then 1 again from
                // ["Spade", "Rake"] leaves [1, 0] and the text "Rake, Spade".
                val pickedOptions = checkedItemList.joinToString(", ") { options[it] }

                (v as AppEditTextRegular).setText(pickedOptions)
                // Non-custom fields only show the picked text; it is not stored anywhere that the
                // order bodies read.
                if (customCheckoutData!!.checkout_additional_fields[this.i].custom) {
                    applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields[i].field_name
                    applicableShippingReq!!.additional.value = pickedOptions
                    hashMap!!.put(applicableShippingReq!!.additional.key!!, applicableShippingReq!!.additional.value!!)
                }
                // Returning true marks the menu click as handled.
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Shows the option popup for the select field at index i, the tapped view v. i picks the
     * field's options, custom flag and field_name.
     */
    inner class SelectFieldListener(private val adapterPosition: Int, val i: Int) : View.OnClickListener {
        /**
         * Each tap builds a new popup from the field's current options; nothing picked earlier is
         * kept here, since every pick replaces the text.
         */
        override fun onClick(v: View?) {
            additionalSelectView = v
            val options = customCheckoutData!!.checkout_additional_fields[i].options
            val popupMenu = PopupMenu(this@AdditionalFieldsActivity, v!!)
            // As in the multiselect popup, each item's id is its option index; here the item title
            // is what gets stored.
            for (i in 0 until options.size) {
                popupMenu.menu.add(Menu.NONE, i, Menu.NONE, options[i])
            }
            popupMenu.setOnMenuItemClickListener {
                // For a tapped option titled "Red", the stored text is "Red".
                val pickedOption = it.title.toString()
                Log.v("Order", pickedOption)
                (v as AppEditTextRegular).setText(pickedOption)
                // this.i is the field index given to the listener, so the custom flag and
                // field_name belong to the tapped field.
                if (customCheckoutData!!.checkout_additional_fields[this.i].custom) {

                    applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields[i].field_name
                    applicableShippingReq!!.additional.value = pickedOption
                    hashMap!!.put(applicableShippingReq!!.additional.key!!, applicableShippingReq!!.additional.value!!)
                }
                // Returning true marks the menu click as handled.
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Builds the guest order body. Payment fields are blank, customer_id is 0, and shipping_lines
     * is an empty list. meta_data comes from hashMap when the store has active plugins, and
     * coupon_lines has the applied coupon or nothing.
     */
    private fun getObjectForGuestOrder(): JsonObject {

        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList

        val parentObj = JsonObject()
        val billingObj = JsonObject()
        val shippingObj = JsonObject()

        parentObj.addProperty("payment_method", "")
        parentObj.addProperty("payment_method_title", "")

        //For Billing
        billingObj.addProperty("first_name", applicableShippingReq!!.billing.first_name)
        billingObj.addProperty("last_name", applicableShippingReq!!.billing.last_name)
        // Company and address_2 are left out only when they are exactly the empty string; any
        // other value, including null, is written.
        if (applicableShippingReq!!.billing.company != "") {
            billingObj.addProperty("company", applicableShippingReq!!.billing.company)
        }
        billingObj.addProperty("address_1", applicableShippingReq!!.billing.address_1)
        if (applicableShippingReq!!.billing.address_2 != "") {
            billingObj.addProperty("address_2", applicableShippingReq!!.billing.address_2)
        }
        billingObj.addProperty("city", applicableShippingReq!!.billing.city)
        billingObj.addProperty("state", applicableShippingReq!!.billing.state)
        billingObj.addProperty("postcode", applicableShippingReq!!.billing.postcode)
        billingObj.addProperty("country", applicableShippingReq!!.billing.country)
        billingObj.addProperty("email", applicableShippingReq!!.billing.email)
        billingObj.addProperty("phone", applicableShippingReq!!.billing.phone)

        parentObj.add("billing", billingObj)

        // With country_status true the shipping address is taken from billing; shipping never
        // carries email or phone.
        if (country_status) {
            //For Shipping Info
            shippingObj.addProperty("first_name", applicableShippingReq!!.billing.first_name)
            shippingObj.addProperty("last_name", applicableShippingReq!!.billing.last_name)
            if (applicableShippingReq!!.billing.company != "") {
                shippingObj.addProperty("company", applicableShippingReq!!.billing.company)
            }
            shippingObj.addProperty("address_1", applicableShippingReq!!.billing.address_1)
            if (applicableShippingReq!!.billing.address_2 != "") {
                shippingObj.addProperty("address_2", applicableShippingReq!!.billing.address_2)
            }
            shippingObj.addProperty("city", applicableShippingReq!!.billing.city)
            shippingObj.addProperty("state", applicableShippingReq!!.billing.state)
            shippingObj.addProperty("postcode", applicableShippingReq!!.billing.postcode)
            shippingObj.addProperty("country", applicableShippingReq!!.billing.country)
        } else {
            //For Shipping Info
            shippingObj.addProperty("first_name", applicableShippingReq!!.shipping.first_name)
            shippingObj.addProperty("last_name", applicableShippingReq!!.shipping.last_name)
            if (applicableShippingReq!!.shipping.company != "") {
                shippingObj.addProperty("company", applicableShippingReq!!.shipping.company)
            }
            shippingObj.addProperty("address_1", applicableShippingReq!!.shipping.address_1)
            if (applicableShippingReq!!.shipping.address_2 != "") {
                shippingObj.addProperty("address_2", applicableShippingReq!!.shipping.address_2)
            }
            shippingObj.addProperty("city", applicableShippingReq!!.shipping.city)
            shippingObj.addProperty("state", applicableShippingReq!!.shipping.state)
            shippingObj.addProperty("postcode", applicableShippingReq!!.shipping.postcode)
            shippingObj.addProperty("country", applicableShippingReq!!.shipping.country)
        }

        parentObj.add("shipping", shippingObj)

        // Guest orders have no customer
        parentObj.addProperty("customer_id", 0)
        parentObj.addProperty("customer_notes", customerNotes)

        // The currency comes from the selected store; with no store selected it is sent as null.
        parentObj.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)


        //adding intems
        val productPurchaseArray = JsonArray()
        val pSize = SharedPreference.getInstance().cartProductsArrayList.size
        // Each cart item becomes a line item. product_id comes from parentId (the item's own id
        // when it has none), and variation_id carries the item's own id. onSale must be non-null; when it is true, the sale price is
        // sent.
        for (pCount in 0 until pSize) {
            val productItems = JsonObject()
            // A variation with id 57 and parentId 12 gives product_id "12" and variation_id 57; a
            // product with id 30 and no parent gives "30" and 30.
            productItems.addProperty("product_id", (cartProductsArrayList[pCount].parentId ?: cartProductsArrayList[pCount].id).toString())

            productItems.addProperty("quantity", cartProductsArrayList[pCount].quantity)

            productItems.addProperty("variation_id", cartProductsArrayList[pCount].id)

            // The price is the unit value stored on the cart item; quantity is sent on its own and
            // nothing is multiplied here.
            if (cartProductsArrayList[pCount].onSale!!) {
                productItems.addProperty("price", cartProductsArrayList[pCount].salePrice)
            } else {
                productItems.addProperty("price", cartProductsArrayList[pCount].price)
            }
            productPurchaseArray.add(productItems)
        }
        parentObj.add("line_items", productPurchaseArray)
        val meta = JsonArray()
        val activePlugins = SharedPreference.getInstance().selectedStore?.active_plugins
        // Each map entry becomes {"key", "value"}: an entry "gift_wrap" to "1" gives one object
        // with those two strings. HashMap order is not fixed, so the array order may differ from
        // the form order.
        if (!activePlugins!!.isEmpty()) {
            for ((key, value) in hashMap!!) {
                val metaObj = JsonObject()
                metaObj.addProperty("key", key)
                metaObj.addProperty("value", value)
                meta.add(metaObj)
            }
        }
        parentObj.add("meta_data", meta)
        //Shipping Line array Dummy; the order is sent with an empty list
        val shippingLine = JsonArray()
        val shippingMethod = JsonObject()
        shippingMethod.addProperty("method_id", "")
        shippingMethod.addProperty("method_title", "")
        shippingMethod.addProperty("total", "")
        shippingLine.add(shippingMethod)
        val emptyShippingLine = JsonArray()
        if (country_status || check_virtual) {
            parentObj.add("shipping_lines", emptyShippingLine)
        } else
            parentObj.add("shipping_lines", emptyShippingLine)

        val couponLines = JsonArray()
        //adding Coupon

        try {
            val cSize = 1 // one line for the coupon, not one per cart item
            for (cCount in 0 until cSize) {
                val coupon = JsonObject()
                // The coupon object is added to the list only after all four properties are set.
                // With no applied coupon the first line throws, the catch prints it, and
                // coupon_lines stays empty.
                coupon.addProperty("code", SharedPreference.getInstance().couponAppliedResult!!.code)
                // The discount is read as a string from preferences under Constants.DISCOUNT,
                // while the other three coupon values come from couponAppliedResult.
                coupon.addProperty("discount", SharedPreference.getInstance().getString(Constants.DISCOUNT))
                coupon.addProperty("id", SharedPreference.getInstance().couponAppliedResult!!.id)
                coupon.addProperty("amount", SharedPreference.getInstance().couponAppliedResult!!.amount)
                couponLines.add(coupon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        parentObj.add("coupon_lines", couponLines)

        return parentObj
    }

    /**
     * Builds the body for the applicable shipping methods request. It takes the shipping address
     * from the shipping part whatever country_status is, always includes address_2, and sends each
     * cart item with only product_id and quantity.
     */
    private fun getSavedCartData(): JsonObject {

        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList

        val parentObj = JsonObject()
        val shippingObj = JsonObject()

        //For Shipping Info
        shippingObj.addProperty("first_name", applicableShippingReq!!.shipping.first_name)
        shippingObj.addProperty("last_name", applicableShippingReq!!.shipping.last_name)
        shippingObj.addProperty("address_1", applicableShippingReq!!.shipping.address_1)
        shippingObj.addProperty("address_2", applicableShippingReq!!.shipping.address_2)
        shippingObj.addProperty("city", applicableShippingReq!!.shipping.city)
        shippingObj.addProperty("state", applicableShippingReq!!.shipping.state)
        shippingObj.addProperty("postcode", applicableShippingReq!!.shipping.postcode)
        shippingObj.addProperty("country", applicableShippingReq!!.shipping.country)

        parentObj.add("shipping", shippingObj)

        try {
            // With no applied coupon the lookup throws and the catch writes false, so
            // free_shipping_by_coupon is always present.
            if (SharedPreference.getInstance().couponAppliedResult!!.free_shipping) {
                parentObj.addProperty("free_shipping_by_coupon", true)
            } else {
                parentObj.addProperty("free_shipping_by_coupon", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            parentObj.addProperty("free_shipping_by_coupon", false)
        }


        //adding intems
        val productPurchaseArray = JsonArray()
        val pSize = SharedPreference.getInstance().cartProductsArrayList.size
        for (pCount in 0 until pSize) {
            val productItems = JsonObject()
            // The parent id is sent when present, so variations of one product are reported as
            // that product; an item with no parent sends its own id.
            if (cartProductsArrayList[pCount].parentId == null) {
                productItems.addProperty("product_id", cartProductsArrayList[pCount].id.toString())
            } else {
                productItems.addProperty("product_id", cartProductsArrayList[pCount].parentId.toString())
            }
            productItems.addProperty("quantity", cartProductsArrayList[pCount].quantity)
            productPurchaseArray.add(productItems)
        }
        parentObj.add("line_items", productPurchaseArray)

        return parentObj
    }

    /**
     * Builds the order body for a signed-in customer. It matches the guest body except that
     * customer_id is applicableShippingReq.userId.
     */
    private fun getObjectForCreateAnOrder(): JsonObject {

        val cartProductsArrayList = SharedPreference.getInstance().cartProductsArrayList

        val parentObj = JsonObject()
        val billingObj = JsonObject()
        val shippingObj = JsonObject()

        parentObj.addProperty("payment_method", "")
        parentObj.addProperty("payment_method_title", "")

        //For Billing
        billingObj.addProperty("first_name", applicableShippingReq!!.billing.first_name)
        billingObj.addProperty("last_name", applicableShippingReq!!.billing.last_name)
        if (applicableShippingReq!!.billing.company != "") {
            billingObj.addProperty("company", applicableShippingReq!!.billing.company)
        }
        billingObj.addProperty("address_1", applicableShippingReq!!.billing.address_1)
        if (applicableShippingReq!!.billing.address_2 != "") {
            billingObj.addProperty("address_2", applicableShippingReq!!.billing.address_2)
        }
        billingObj.addProperty("city", applicableShippingReq!!.billing.city)
        billingObj.addProperty("state", applicableShippingReq!!.billing.state)
        billingObj.addProperty("postcode", applicableShippingReq!!.billing.postcode)
        billingObj.addProperty("country", applicableShippingReq!!.billing.country)
        billingObj.addProperty("email", applicableShippingReq!!.billing.email)
        billingObj.addProperty("phone", applicableShippingReq!!.billing.phone)

        parentObj.add("billing", billingObj)

        // As in the guest body, country_status true copies the billing address into shipping.
        if (country_status) {
            //For Shipping Info
            shippingObj.addProperty("first_name", applicableShippingReq!!.billing.first_name)
            shippingObj.addProperty("last_name", applicableShippingReq!!.billing.last_name)
            if (applicableShippingReq!!.billing.company != "") {
                shippingObj.addProperty("company", applicableShippingReq!!.billing.company)
            }
            shippingObj.addProperty("address_1", applicableShippingReq!!.billing.address_1)
            if (applicableShippingReq!!.billing.address_2 != "") {
                shippingObj.addProperty("address_2", applicableShippingReq!!.billing.address_2)
            }
            shippingObj.addProperty("city", applicableShippingReq!!.billing.city)
            shippingObj.addProperty("state", applicableShippingReq!!.billing.state)
            shippingObj.addProperty("postcode", applicableShippingReq!!.billing.postcode)
            shippingObj.addProperty("country", applicableShippingReq!!.billing.country)
        } else {
            //For Shipping Info
            shippingObj.addProperty("first_name", applicableShippingReq!!.shipping.first_name)
            shippingObj.addProperty("last_name", applicableShippingReq!!.shipping.last_name)
            if (applicableShippingReq!!.shipping.company != "") {
                shippingObj.addProperty("company", applicableShippingReq!!.shipping.company)
            }
            shippingObj.addProperty("address_1", applicableShippingReq!!.shipping.address_1)
            if (applicableShippingReq!!.shipping.address_2 != "") {
                shippingObj.addProperty("address_2", applicableShippingReq!!.shipping.address_2)
            }
            shippingObj.addProperty("city", applicableShippingReq!!.shipping.city)
            shippingObj.addProperty("state", applicableShippingReq!!.shipping.state)
            shippingObj.addProperty("postcode", applicableShippingReq!!.shipping.postcode)
            shippingObj.addProperty("country", applicableShippingReq!!.shipping.country)

        }

        parentObj.add("shipping", shippingObj)

        // The customer id comes from the request object passed in by the earlier screen, not from
        // preferences.
        parentObj.addProperty("customer_id", applicableShippingReq!!.userId)
        parentObj.addProperty("customer_notes", customerNotes)

        parentObj.addProperty("currency", SharedPreference.getInstance().selectedStore?.currency)


        //adding intems
        val productPurchaseArray = JsonArray()
        val pSize = SharedPreference.getInstance().cartProductsArrayList.size
        for (pCount in 0 until pSize) {
            val productItems = JsonObject()
            productItems.addProperty("product_id", (cartProductsArrayList[pCount].parentId ?: cartProductsArrayList[pCount].id).toString())

            productItems.addProperty("quantity", cartProductsArrayList[pCount].quantity)

            productItems.addProperty("variation_id", cartProductsArrayList[pCount].id)

            if (cartProductsArrayList[pCount].onSale!!) {
                productItems.addProperty("price", cartProductsArrayList[pCount].salePrice)
            } else {
                productItems.addProperty("price", cartProductsArrayList[pCount].price)
            }
            productPurchaseArray.add(productItems)
        }
        parentObj.add("line_items", productPurchaseArray)
        val meta = JsonArray()
        val activePlugins = SharedPreference.getInstance().selectedStore?.active_plugins
        // Active plugins must not be null here; a non-empty list copies every hashMap entry into
        // meta_data.
        if (!activePlugins!!.isEmpty()) {
            for ((key, value) in hashMap!!) {
                val metaObj = JsonObject()
                metaObj.addProperty("key", key)
                metaObj.addProperty("value", value)
                meta.add(metaObj)
            }
        }
        parentObj.add("meta_data", meta)



        //Shipping Line array Dummy; the order is sent with an empty list
        val shippingLine = JsonArray()
        val shippingMethod = JsonObject()
        shippingMethod.addProperty("method_id", "")
        shippingMethod.addProperty("method_title", "")
        shippingMethod.addProperty("total", "")
        shippingLine.add(shippingMethod)
        val emptyShippingLine = JsonArray()
        if (country_status || check_virtual) {
            parentObj.add("shipping_lines", emptyShippingLine)
        } else
            parentObj.add("shipping_lines", emptyShippingLine)

        val couponLines = JsonArray()
        //adding Coupon

        try {
            val cSize = 1 // one line for the coupon, not one per cart item
            for (cCount in 0 until cSize) {
                val coupon = JsonObject()
                // As in the guest body, a missing coupon makes this line throw and leaves
                // coupon_lines empty.
                coupon.addProperty("code", SharedPreference.getInstance().couponAppliedResult!!.code)
                coupon.addProperty("discount", SharedPreference.getInstance().getString(Constants.DISCOUNT))
                coupon.addProperty("id", SharedPreference.getInstance().couponAppliedResult!!.id)
                coupon.addProperty("amount", SharedPreference.getInstance().couponAppliedResult!!.amount)
                couponLines.add(coupon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        parentObj.add("coupon_lines", couponLines)

        return parentObj
    }

    /**
     * Returns the Ion request for the given API string, or null when this screen does not build
     * that request. Each POST body is built twice, once for the request text kept for crash
     * reports and once for the sent body; both read the same fields.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        return when (apitype) {
            // The field definitions are fetched by GET with a 15000 ms timeout; request keeps
            // whatever body was built before.
            api!!.CHECKOUT_FIELDS -> {
                this.requestUrl = apitype
                Ion.with(this)
                        .load(Const.GET, api!!.CHECKOUT_FIELDS)
                        .setTimeout(15000)
            }

            api!!.CREATE_GUEST_ORDER -> {
                // Guest orders are built only for POST; any other method returns null.
                if (method == Const.POST) {
                    request = getObjectForGuestOrder().toString()
                    this.requestUrl = apitype
                    Ion.with(this)
                            .load(Const.POST, api!!.CREATE_GUEST_ORDER)
                            .setTimeout(30000)
                            .setJsonObjectBody(getObjectForGuestOrder()) as Builders.Any.B
                } else {
                    null
                }
            }

            // The shipping methods request uses the same 15000 ms timeout as the field fetch, and
            // its body is also logged.
            api!!.API_APPLICABLE_SHIPPING_METHODS -> {
                request = getSavedCartData().toString()
                this.requestUrl = apitype
                Log.e("REQUEST", getSavedCartData().toString())
                Ion.with(this)
                        .load(Const.POST, api!!.API_APPLICABLE_SHIPPING_METHODS)
                        .setTimeout(15000)
                        .setJsonObjectBody(getSavedCartData()) as Builders.Any.B
            }

            // Customer orders use a 30000 ms timeout, as guest orders do, and are built whatever
            // method is passed.
            api!!.API_CREATE_ORDER -> {
                request = getObjectForCreateAnOrder().toString()
                this.requestUrl = apitype
                Ion.with(this)
                        .load(Const.POST, api!!.API_CREATE_ORDER)
                        .setTimeout(30000)
                        .setJsonObjectBody(getObjectForCreateAnOrder()) as Builders.Any.B
            }

            else -> null
        }

    }

    /**
     * Opens a date picker for the date field at index i, writes the chosen date into the tapped
     * view, and stores it in hashMap when the field is custom.
     */
    inner class DateFieldListener(val i: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            mSelectView = v
            // The picker always opens on the current date, not on a date already in the field.
            val today = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(this@AdditionalFieldsActivity, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                (v as AppEditTextRegular).setText("${dayOfMonth}/${month+1}/${year}")
                if (customCheckoutData!!.checkout_additional_fields[this.i].custom) {
                    applicableShippingReq!!.additional.key = customCheckoutData!!.checkout_additional_fields[i].field_name
                    // The stored value is the text just written to the view, so hashMap and the
                    // field always match.
                    applicableShippingReq!!.additional.value = v.text.toString()
                    hashMap!!.put(applicableShippingReq!!.additional.key!!, applicableShippingReq!!.additional.value!!)
                }

            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show()
        }
    }

    /**
     * JSONException from the order branches is declared, so a reply without "id" or "order_key" is
     * passed on to the caller.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        when (apitype) {
            api!!.CHECKOUT_FIELDS -> {
                // Parsing and building happen together, so customCheckoutData is set before any
                // listener made in setLayout can run.
                customCheckoutData = Helper.getGson(CustomCheckoutData::class.java).fromJson(jsonstring.toString(), CustomCheckoutData::class.java)
                setLayout()
            }

            api!!.CREATE_GUEST_ORDER -> {
                // Both fields are required: getInt and getString throw if either is missing.
                var orderId = jsonstring.getInt("id").toString()
                val orderKey = jsonstring.getString("order_key")

                // A reply without order_checkout_payment_url gives "", which switches to the built
                // order-pay url below.
                val payloadUrl: String = try {

                    jsonstring.getString("order_checkout_payment_url")
                } catch (e: JSONException) {
                    ""
                }

                // Without a payment url from the server, build the order-pay url
                val checkOutUrl = if (payloadUrl == "")
                    "${API.getInstance().API_PAYMENT_URL}/checkout/order-pay/$orderId/?pay_for_order=true&key=$orderKey"
                else
                    payloadUrl

                val intent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                // The web view gets the payment url, the payment slug and
                // Const.FROM_PAYMENT_ACTIVITY as the calling class.
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                // The coupon is removed from preferences once the order exists, before the payment
                // page opens.
                SharedPreference.getInstance().removeCoupon()
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }

            api!!.API_APPLICABLE_SHIPPING_METHODS -> {
                val gson = Helper.getGson(ShippingZoneMethods::class.java)
                shippingZoneMethodList = ArrayList()
                // Each array element is parsed on its own; an element that fails to parse reports
                // requestUrl, request and the reason to Crashlytics, shows a toast and goes back.
                for (i in 0 until jsonArray.length()) {
                    try {
                        shippingZoneMethods = gson.fromJson(jsonArray.get(i).toString(), ShippingZoneMethods::class.java)
                        shippingZoneMethodList.add(shippingZoneMethods)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.setString("request", request)
                        Crashlytics.setString("reason", e.message + "---->" + e.cause)
                        Crashlytics.logException(e)
                        Toast.makeText(this, getText(R.string.jsonparsing_error_message), Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }
                }
                // An empty list goes to the order summary. The zone-zero marker and the
                // country_status or check_virtual case go to payment or order creation; any other
                // list also goes to the summary.
                if (shippingZoneMethodList.isEmpty()) {
                    val intent = Intent(this, OrderSummaryActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                    bundle.putBoolean("country_status", country_status)
                    bundle.putBoolean("check_virtual", check_virtual)
                    bundle.putString("customer_notes", customerNotes)
                    intent.putExtra("hashMap", hashMap)
                    intent.putExtra(CheckoutActivity.EXTRA, bundle)
                    startActivity(intent)
                } else {
                    // A zone without shipping methods always skips the order summary
                    if (shippingZoneMethodList[0].id == "0" && shippingZoneMethodList[0].title.equals("zone_zero_with_no_shipping_methods")) {
                        // With the payment screen turned on, the method at
                        // CheckoutActivity.selectedIndex is sent on with its id, title and cost;
                        // otherwise the order is created now, as guest or customer depending on
                        // Constants.IS_GUEST.
                        if (show_payment_methods_screen_bool == 1) {
                            val intent = Intent(this, PaymentActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(CheckoutActivity.SHIPPING_METHOD, shippingZoneMethodList[CheckoutActivity.selectedIndex].id)
                            bundle.putString(CheckoutActivity.SHIPPING_METHOD_TITLE, shippingZoneMethodList[CheckoutActivity.selectedIndex].title)
                            bundle.putString(CheckoutActivity.SHIPPING_PRICE, shippingZoneMethodList[CheckoutActivity.selectedIndex].cost.toString())
                            bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                            bundle.putString("checkout", "checkoutClass")
                            bundle.putBoolean("country_status", country_status)
                            bundle.putBoolean("check_virtual", check_virtual)
                            bundle.putString("customer_notes", customerNotes)
                            intent.putExtra("hashMap", hashMap)
                            intent.putExtra(CheckoutActivity.EXTRA, bundle)
                            startActivity(intent)
                        } else {

                            // The guest flag in preferences picks the body: CREATE_GUEST_ORDER
                            // uses getObjectForGuestOrder and API_CREATE_ORDER uses
                            // getObjectForCreateAnOrder in getAPIB.
                            if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                                nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                            } else {
                                nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())
                            }
                        }
                    } else {
                        // Same address or a virtual cart: the order summary is skipped and the
                        // payment screen setting decides as in the zone-zero case.
                        if (country_status || check_virtual) {
                            if (show_payment_methods_screen_bool == 1) {
                                val intent = Intent(this, PaymentActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(CheckoutActivity.SHIPPING_METHOD, shippingZoneMethodList[CheckoutActivity.selectedIndex].id)
                                bundle.putString(CheckoutActivity.SHIPPING_METHOD_TITLE, shippingZoneMethodList[CheckoutActivity.selectedIndex].title)
                                bundle.putString(CheckoutActivity.SHIPPING_PRICE, shippingZoneMethodList[CheckoutActivity.selectedIndex].cost.toString())
                                bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                                bundle.putString("checkout", "checkoutClass")
                                bundle.putBoolean("country_status", country_status)
                                bundle.putBoolean("check_virtual", check_virtual)
                                bundle.putString("customer_notes", customerNotes)

                                intent.putExtra("hashMap", hashMap)
                                intent.putExtra(CheckoutActivity.EXTRA, bundle)
                                startActivity(intent)
                            } else {

                                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                                    nc.NetworkAPICall(api!!.CREATE_GUEST_ORDER, true, Const.POST, JsonObject())
                                } else {
                                    nc.NetworkAPICall(api!!.API_CREATE_ORDER, true, Const.POST, JsonObject())
                                }
                            }
                        } else {
                            // A separate shipping address with real methods goes to the order
                            // summary with the request, both flags, the notes and hashMap.
                            val intent = Intent(this, OrderSummaryActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable(CheckoutActivity.APPLICABLE_SHIPPING_REQ, applicableShippingReq)
                            bundle.putBoolean("country_status", country_status)
                            bundle.putBoolean("check_virtual", check_virtual)
                            bundle.putString("customer_notes", customerNotes)

                            intent.putExtra("hashMap", hashMap)
                            intent.putExtra(CheckoutActivity.EXTRA, bundle)
                            startActivity(intent)
                        }
                    }
                }
            }

            // Handled the same way as the guest order reply: open the payment page from the server
            // url or the built order-pay url, and remove the coupon first.
            api!!.API_CREATE_ORDER -> {
                var orderId = jsonstring.getInt("id").toString()
                val orderKey = jsonstring.getString("order_key")
                val payloadUrl: String = try {

                    jsonstring.getString("order_checkout_payment_url")
                } catch (e: JSONException) {
                    ""
                }

                // Without a payment url from the server, build the order-pay url
                val checkOutUrl = if (payloadUrl == "")
                    "${API.getInstance().API_PAYMENT_URL}/checkout/order-pay/$orderId/?pay_for_order=true&key=$orderKey"
                else
                    payloadUrl


                val intent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("checkOutUrl", checkOutUrl)
                bundle.putString("slug", getString(R.string.onlyPayment))
                bundle.putString("callingClass", Const.FROM_PAYMENT_ACTIVITY)
                SharedPreference.getInstance().removeCoupon()
                intent.putExtra("extra", bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Any failed request shows the error text as a toast and leaves the screen, whichever API it
     * was.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    /**
     * The body comes from getSavedCartData in getAPIB, and the reply picks the next screen in
     * SuccessCallBack.
     */
    private fun callShippingMethodApi() {
        nc.NetworkAPICall(api!!.API_APPLICABLE_SHIPPING_METHODS, true, Const.POST, JsonObject())
    }

    /**
     * Only the submit button is handled; v must not be null.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.submit) {
            // The same test as in onCreate, so the fixed comment box is read only when it is the
            // one shown.
            if (activePlugins!!.isEmpty()) {
                // Trim surrounding whitespace of the order comment
                val comment = orderComment!!.text.toString()
                var startIndex = 0
                var endIndex = comment.length - 1
                var startFound = false

                // Characters at or below ' ', spaces and control characters, are dropped from both
                // ends. "  hi there \n" gives "hi there".
                while (startIndex <= endIndex) {
                    val index = if (startFound) endIndex else startIndex
                    val match = comment[index] <= ' '

                    if (!startFound) {
                        if (!match)
                            startFound = true
                        else
                            startIndex += 1
                    } else {
                        if (!match)
                            break
                        else
                            endIndex -= 1
                    }
                }
                // An empty comment leaves endIndex at -1 and gives subSequence(0, 0), "". "   "
                // moves startIndex to 3, past endIndex 2, and gives subSequence(3, 3), also "".
                customerNotes = comment.subSequence(startIndex, endIndex + 1).toString()
            } else {
                // textArea holds the last text area that setLayout built, and the notes come from
                // that one view only. Without a text area the notes are empty.
                customerNotes = textArea?.text?.toString() ?: ""
                // Each custom text, password or text area field that is shown (enabled) sends the
                // text of its own view. Empty input writes nothing, so any value already in the
                // map is kept.
                for (i in customCheckoutData?.checkout_additional_fields?.indices ?: IntRange.EMPTY) {
                    // Only text, password and text area fields are in the map. Select,
                    // multiselect, radio, checkbox and date fields give "" here and are skipped;
                    // their listeners store their values.
                    val own = additionalTextViews[i]?.text?.toString() ?: ""
                    // A custom, enabled field with text "ABC" is stored as field_name to "ABC"; a
                    // non-custom or disabled one is skipped, even when it has text.
                    if (customCheckoutData!!.checkout_additional_fields[i].custom && customCheckoutData!!.checkout_additional_fields[i].enabled && own.isNotEmpty()) {
                        hashMap!!.put(customCheckoutData!!.checkout_additional_fields[i].field_name, own)
                    }
                }
            }

            // Sent after the notes and field values are collected, in both modes; the reply drives
            // the rest of checkout.
            callShippingMethodApi()
        }
    }
}
