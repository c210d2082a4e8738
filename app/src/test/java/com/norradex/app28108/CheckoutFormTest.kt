/*
 * Drives the checkout address form in Robolectric against a local test backend, from the stored
 * store data through the cart's Checkout to the Intent that opens the next screen. CheckoutSteps
 * holds the shared steps: loadStore saves the store's countries and WooCommerce settings into
 * SharedPreference, cartLine builds Product lines from backend JSON, checkoutFromCart runs
 * CartActivity and returns the Intent its Checkout sends, and openForm builds NewCheckoutActivity
 * from that Intent. Fields are found by the hint the user sees, and pick, pickWithSearch and
 * fillAddress act on the popups and dialogs the fields open. In CheckoutFormTest, the @Before step
 * points API and Ion at the backend, loads the store and marks the user as a guest before any
 * screen is built, and each test then starts from form().
 */
package com.norradex.app28108

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import com.google.android.material.textfield.TextInputLayout
import com.koushikdutta.ion.Ion
import com.norradex.app28108.CheckoutSteps.cartLine
import com.norradex.app28108.CheckoutSteps.checkoutFromCart
import com.norradex.app28108.CheckoutSteps.field
import com.norradex.app28108.CheckoutSteps.fields
import com.norradex.app28108.CheckoutSteps.fillAddress
import com.norradex.app28108.CheckoutSteps.hintOf
import com.norradex.app28108.CheckoutSteps.loadStore
import com.norradex.app28108.CheckoutSteps.openForm
import com.norradex.app28108.CheckoutSteps.pick
import com.norradex.app28108.CheckoutSteps.pickWithSearch
import com.norradex.app28108.CheckoutSteps.popupTitles
import com.norradex.app28108.CheckoutSteps.shownDialog
import com.norradex.app28108.CustomViews.AppEditTextRegular
import com.norradex.app28108.Home.activity.AdditionalFieldsActivity
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.Home.activity.NewCheckoutActivity
import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.ShippingModelReq
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.stub.TestBackendServer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * Checkout steps shared with OrderFlowTest: the state the app has when a checkout starts, the
 * cart's Checkout, and the user's taps on the address form.
 */
object CheckoutSteps {
    /** What the launcher and HomeActivity save before any checkout: the store, its countries and WooCommerce settings. */
    fun loadStore(server: TestBackendServer) {
        // After selectStore, the nested list helper reads a whole JSON array from the backend
        // synchronously. Each element is turned back into a string and decoded with the Gson from
        // Helper.getGson for that class. An empty array gives an empty list.
        selectStore(server)
        fun <T> list(path: String, cls: Class<T>): ArrayList<T> {
            val array = JSONArray(URL(server.baseUrl() + path).readText())
            return ArrayList((0 until array.length()).map { Helper.getGson(cls).fromJson(array.get(it).toString(), cls) })
        }
        // Both setters replace whatever an earlier test saved, so every test starts from the
        // backend's current lists.
        SharedPreference.getInstance().setMasterCountryCodeList(list("api/countries", Countries::class.java))
        SharedPreference.getInstance().setWooCommerceSettingsList(list("api/woocommerce-settings", WooCommerceSettings::class.java))
    }

    /** A cart line as ProductDetailsActivity adds it: the product, or the variation [id] of [parent]. */
    fun cartLine(server: TestBackendServer, id: Int, quantity: Int, parent: Int? = null): Product {
        // A plain product is fetched by its own id. A variation is found in its parent's
        // variations list by id; first throws if no variation matches, which fails the test.
        val json = if (parent == null) URL(server.baseUrl() + "api/products/$id").readText() else
            JSONArray(URL(server.baseUrl() + "api/products/$parent/variations").readText()).let { a ->
                (0 until a.length()).map { a.getJSONObject(it) }.first { it.getInt("id") == id }.toString()
            }
        // Fills what the decoded JSON may leave null. parentId falls back to parent, or to the
        // product's own id, so cartLine(server, 101, 2) gives parentId 101. onSale and virtual
        // fall back to false, and quantity is always overwritten.
        return Helper.getGson(Product::class.java).fromJson(json, Product::class.java).apply {
            if (parentId == null) parentId = parent ?: id
            if (onSale == null) onSale = false
            if (virtual == null) virtual = false
            this.quantity = quantity
        }
    }

    /** Builds the screen that [from] started, with the Intent it sent. */
    inline fun <reified T : Activity> next(from: Activity): T {
        // The reified T lets the started Intent's target be checked against T's class before the
        // activity is built and set up with that same Intent.
        val intent = nextStarted(from)
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The cart on [lines] (applying [coupon] there first): the Intent its Checkout sends. */
    fun checkoutFromCart(lines: List<Product>, coupon: String? = null): Intent {
        // The cart is saved before CartActivity is built, so the screen reads these lines when it
        // is created.
        SharedPreference.getInstance().cartProductsArrayList = ArrayList(lines)
        val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        // The coupon is typed and applied, then the test waits until couponAppliedResult is set.
        // If it never is, the assertion fails.
        if (coupon != null) {
            cart.findViewById<EditText>(R.id.couponCode).setText(coupon)
            cart.findViewById<View>(R.id.applyCoupon).performClick()
            assertTrue(idleUntil { SharedPreference.getInstance().couponAppliedResult != null })
        }
        cart.findViewById<View>(R.id.checkout).performClick()
        // Checks that Checkout targets NewCheckoutActivity and hands the Intent on to openForm.
        return nextStarted(cart).also { assertEquals(NewCheckoutActivity::class.java.name, it.component!!.className) }
    }

    /** The address form opened with [intent], once its fields are in. */
    fun openForm(intent: Intent): NewCheckoutActivity {
        val form = Robolectric.buildActivity(NewCheckoutActivity::class.java, intent).setup().get()
        // The billing fields are not in place right after setup. The wait ends once billingLayout
        // has at least one child.
        assertTrue(idleUntil { form.findViewById<ViewGroup>(R.id.billingLayout).childCount > 0 })
        return form
    }

    /**
     * Depth-first, with a view before its children and children in index order, so fields come out
     * in on-screen layout order. The first test's hint lists depend on that order.
     */
    fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    /** The hint the user sees: TextInputLayout takes it over from its EditText. */
    fun hintOf(edit: EditText): String {
        // Climbs the parents until it reaches a TextInputLayout. If none is found, it uses the
        // EditText's own hint, and if that is also missing, an empty string.
        var p = edit.parent
        while (p != null && p !is TextInputLayout) p = p.parent
        return ((p as? TextInputLayout)?.hint ?: edit.hint ?: "").toString()
    }

    fun fields(activity: Activity, container: Int = R.id.billingLayout): List<AppEditTextRegular> =
        descendants(activity.findViewById(container)).filterIsInstance<AppEditTextRegular>()

    /** The field whose hint is [hint] (without the " *" of required ones). */
    fun field(activity: Activity, hint: String, container: Int = R.id.billingLayout): AppEditTextRegular =
        fields(activity, container).first { hintOf(it).removeSuffix(" *") == hint }

    /** The titles in the popup menu that a tap on [view] opens. */
    fun popupTitles(view: View): List<String> {
        // The tap opens the popup. Each adapter item is cast to MenuItem, so an adapter holding
        // anything else throws.
        view.performClick()
        val list = popupList()
        return (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).title.toString() }
    }

    /**
     * Reads the latest popup window the application shadow recorded and takes the first ListView
     * inside its content view.
     */
    fun popupList(): ListView =
        descendants(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).filterIsInstance<ListView>().first()

    /** Taps [view] and picks [title] in the popup menu it opens. */
    fun pick(view: View, title: String) {
        view.performClick()
        val list = popupList()
        // Exact title match. If the title is missing, first throws. The item click is sent with a
        // null view, as in pickWithSearch.
        val i = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title.toString() == title }
        list.performItemClick(null, i, list.adapter.getItemId(i))
    }

    /**
     * Takes the most recently shown dialog that is still showing and contains [id], skipping older
     * dialogs left in the shadow's list.
     */
    fun shownDialog(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /** In the multi-select dialog that a tap on [view] opens: a pick, a search that moves the rows, a pick on the filtered list, OK. */
    fun pickWithSearch(view: View, search: Int, first: Int, query: String, second: Int) {
        // [first] indexes the full list and [second] the filtered one. The query is set without
        // submitting, and the wait needs exactly one row left. In the INTERESTS test, row 0 gives
        // Clothing, "Mus" leaves Music at row 0, and the field reads "Clothing, Music".
        view.performClick()
        val dialog = shownDialog(R.id.ok)
        val list = dialog.findViewById<ListView>(R.id.list)
        list.performItemClick(null, first, list.adapter.getItemId(first))
        dialog.findViewById<SearchView>(search).setQuery(query, false)
        assertTrue(idleUntil { list.adapter.count == 1 })
        list.performItemClick(null, second, list.adapter.getItemId(second))
        dialog.findViewById<View>(R.id.ok).performClick()
    }

    /** Fills the billing address of the form (or the shipping one when [container] says so). */
    fun fillAddress(form: NewCheckoutActivity, country: String = "United States (US)", state: String? = "California",
                    postcode: String = "94105", container: Int = R.id.billingLayout) {
        // Country is picked before state because a country pick refills or clears the state
        // choices. A null state skips the state pick, as for the UK, where state is free text.
        field(form, "FIRST NAME", container).setText("Ann")
        field(form, "LAST NAME", container).setText("Lee")
        pick(field(form, "COUNTRY / REGION", container), country)
        field(form, "STREET ADDRESS", container).setText("1 Market St")
        field(form, "TOWN / CITY", container).setText("San Francisco")
        if (state != null) pick(field(form, "STATE / COUNTY", container), state)
        field(form, "POSTCODE / ZIP", container).setText(postcode)
        // Apartment, phone and email are looked up only in billingLayout, so they are filled only
        // for the billing address.
        if (container == R.id.billingLayout) {
            field(form, "APARTMENT, SUITE, UNIT, ETC. (OPTIONAL)").setText("Suite 5")
            field(form, "PHONE").setText("4155550101")
            field(form, "EMAIL ADDRESS").setText("ann@example.com")
        }
    }
}

/** The billing and shipping address form that the cart's Checkout opens. */
@RunWith(RobolectricTestRunner::class)
class CheckoutFormTest {
    companion object {
        /**
         * The backend starts on first access to server and is then reused by later tests.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    /**
     * Re-reads the singleton on each access instead of holding one instance.
     */
    private val sp get() = SharedPreference.getInstance()

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        // The base URL is set and Ion's cookies are cleared before any activity is built, so the
        // screens call this backend without cookies from an earlier test.
        API.baseUrl = server.baseUrl()
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
        loadStore(server)
        sp.putBoolean(Constants.IS_GUEST, true) // as the login screen's guest link leaves it
    }

    /**
     * One line of product 101 with quantity 2, and no coupon.
     */
    private fun form() = openForm(checkoutFromCart(listOf(cartLine(server, 101, 2))))

    @Test
    fun formShowsTheStandInsBillingFieldsAndTheShippingOnesForAnotherAddress() {
        val form = form()
        // Required billing fields carry a " *" suffix, so the hints are compared as they are
        // shown.
        assertEquals(listOf("FIRST NAME *", "LAST NAME *", "COMPANY NAME", "COUNTRY / REGION *", "STREET ADDRESS *",
            "APARTMENT, SUITE, UNIT, ETC. (OPTIONAL)", "TOWN / CITY *", "STATE / COUNTY *", "POSTCODE / ZIP *", "PHONE *",
            "EMAIL ADDRESS *", "DELIVERY SLOT", "INTERESTS", "BIRTHDAY"), fields(form).map { hintOf(it) })
        val shipping = form.findViewById<View>(R.id.shippingLayout)
        assertEquals(View.GONE, shipping.visibility)
        form.findViewById<View>(R.id.differentShipping).performClick()
        assertEquals(View.VISIBLE, shipping.visibility)
        // The shipping hints are compared with the suffix removed, so this check does not depend
        // on which shipping fields are marked required.
        assertEquals(listOf("FIRST NAME", "LAST NAME", "COMPANY NAME", "COUNTRY / REGION", "STREET ADDRESS", "APARTMENT, SUITE, UNIT, ETC. (OPTIONAL)",
            "TOWN / CITY", "STATE / COUNTY", "POSTCODE / ZIP", "TYPE OF PLACE", "DROP-OFF OPTIONS", "PREFERRED DELIVERY DATE"),
            fields(form, R.id.shippingLayout).map { hintOf(it).removeSuffix(" *") })
    }

    @Test
    fun countryPickFillsItsStatesAndAStatePickFillsTheField() {
        val form = form()
        val country = field(form, "COUNTRY / REGION")
        val state = field(form, "STATE / COUNTY")
        assertEquals("United States (US)", popupTitles(country).first()) // the store's default country first
        pick(country, "India")
        assertEquals("India", country.text.toString())
        assertEquals(listOf("Maharashtra", "Karnataka"), popupTitles(state).take(2))
        pick(state, "Karnataka")
        assertEquals("Karnataka", state.text.toString())

        // After a country with no states is picked, the state is cleared and made focusable for
        // typing.
        pick(country, "United Kingdom (UK)") // no states: the state becomes free text
        assertEquals("", state.text.toString())
        assertTrue(state.isFocusable)
    }

    @Test
    fun selectMultiselectAndDateWriteTheirValueAndKeyIntoTheRequestAndCustomOnesIntoTheMap() {
        val form = form()
        // billing is read once and its key and value are checked after each pick, so they always
        // reflect the most recent pick.
        val billing = form.applicableShippingReq.billing

        pick(field(form, "DELIVERY SLOT"), "Evening")
        assertEquals("Evening", field(form, "DELIVERY SLOT").text.toString())
        assertEquals("billing_delivery_slot" to "Evening", billing.key to billing.value)

        pickWithSearch(field(form, "INTERESTS"), R.id.input_search, 0, "Mus", 0)
        assertEquals("Clothing, Music", field(form, "INTERESTS").text.toString())
        assertEquals("billing_interests" to "Clothing, Music", billing.key to billing.value)
        // Shows the shipping layout so its DROP-OFF OPTIONS field can be tapped.
        form.findViewById<View>(R.id.differentShipping).performClick()
        pickWithSearch(field(form, "DROP-OFF OPTIONS", R.id.shippingLayout), R.id.action_search, 2, "Back", 0)
        assertEquals("Back door, Neighbour", field(form, "DROP-OFF OPTIONS", R.id.shippingLayout).text.toString())

        field(form, "BIRTHDAY").performClick()
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().last()
        // The month is zero-based, so 2 means March and the field shows "05 March, 2024".
        picker.updateDate(2024, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog's buttons answer through the main looper
        assertEquals("05 March, 2024", field(form, "BIRTHDAY").text.toString())
        assertEquals("billing_birthday" to "05 March, 2024", billing.key to billing.value)

        // The map keeps one entry per custom field, including the shipping one that the billing
        // key/value checks never covered.
        assertEquals(mapOf("billing_delivery_slot" to "Evening", "billing_interests" to "Clothing, Music",
            "shipping_drop_off" to "Back door, Neighbour", "billing_birthday" to "05 March, 2024"), form.hashMap)
    }

    @Test
    fun continueWithAnEmptyRequiredFieldShowsItsMessage() {
        val form = form()
        fillAddress(form)
        // Only the town is cleared after a full fill, so it is the one required field left empty.
        field(form, "TOWN / CITY").setText("")
        form.findViewById<View>(R.id.continueBtn).performClick()
        assertEquals("Town / City is a required field.", ShadowToast.getTextOfLatestToast())
        // Validation stops Continue, so no next screen is started.
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test
    fun filledFormOpensAdditionalFieldsCarryingTheRequest() {
        val form = form()
        fillAddress(form)
        pick(field(form, "DELIVERY SLOT"), "Morning")
        form.findViewById<View>(R.id.differentShipping).performClick()
        // Shipping uses the United Kingdom with no state pick and a UK postcode.
        fillAddress(form, "United Kingdom (UK)", null, "SW1A 2AA", R.id.shippingLayout)
        form.findViewById<View>(R.id.continueBtn).performClick()

        val intent = nextStarted(form)
        assertEquals(AdditionalFieldsActivity::class.java.name, intent.component!!.className)
        val extra = intent.getBundleExtra("extra")!!
        val req = extra.getSerializable("applicable_shipping_req") as ShippingModelReq
        // Country and state are picked by name but stored as codes: United States becomes US and
        // California becomes CA.
        assertEquals(listOf("Ann", "1 Market St", "San Francisco", "CA", "94105", "US", "ann@example.com", "4155550101"),
            req.billing.run { listOf(first_name, address_1, city, state, postcode, country, email, phone) })
        // The shipping state stays empty because no state was picked, and the country code is GB.
        assertEquals(listOf("Lee", "", "SW1A 2AA", "GB"), req.shipping.run { listOf(last_name, state, postcode, country) })
        // 0 follows from the IS_GUEST flag set in @Before.
        assertEquals(0, req.userId) // a guest
        assertFalse(extra.getBoolean("country_status"))
        assertFalse(extra.getBoolean("check_virtual"))
        // Only the delivery slot was picked in this test, so the map holds that single entry.
        assertEquals(hashMapOf("billing_delivery_slot" to "Morning"), intent.getSerializableExtra("hashMap"))

        // The next screen reads them and shows the store's additional fields.
        val additional = Robolectric.buildActivity(AdditionalFieldsActivity::class.java, intent).setup().get()
        // The next screen is built from the same Intent, and the wait ends once its main container
        // has fields.
        assertTrue(idleUntil { additional.findViewById<ViewGroup>(R.id.main).childCount > 0 })
    }
}
