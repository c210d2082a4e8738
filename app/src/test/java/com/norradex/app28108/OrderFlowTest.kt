/*
 * Walks the checkout end to end under Robolectric against a local test backend: cart, address
 * form, additional fields, order summary with shipping choices, payment methods, the payment web
 * view and the result dialog. Private helpers chain those screens, each waiting with idleUntil
 * until the next screen has loaded its data, so a test can start from any step. Results are
 * checked on screen and in the bodies and answers the server recorded for its order endpoints.
 * Before each test the shared server is reloaded, Ion's cookies are cleared and the user is a
 * guest; afterwards requests are settled and the server's paid flag is reset. Tests needing
 * different store data start their own server and stop it in finally.
 */
package com.norradex.app28108

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.ion.Ion
import com.norradex.app28108.CheckoutSteps.cartLine
import com.norradex.app28108.CheckoutSteps.checkoutFromCart
import com.norradex.app28108.CheckoutSteps.descendants
import com.norradex.app28108.CheckoutSteps.field
import com.norradex.app28108.CheckoutSteps.fillAddress
import com.norradex.app28108.CheckoutSteps.loadStore
import com.norradex.app28108.CheckoutSteps.next
import com.norradex.app28108.CheckoutSteps.openForm
import com.norradex.app28108.CheckoutSteps.pick
import com.norradex.app28108.CheckoutSteps.pickWithSearch
import com.norradex.app28108.CheckoutSteps.shownDialog
import com.norradex.app28108.Home.activity.AdditionalFieldsActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.MultiSelectClickListener
import com.norradex.app28108.Home.activity.OrderSummaryActivity
import com.norradex.app28108.Home.activity.PaymentActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.StoreModel.CheckoutSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.stub.TestBackendServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import java.nio.file.Files
import java.nio.file.Paths

/** From the address form through the additional fields, shipping and payment to the paid (or unpaid) order. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowTest {
    companion object {
        /**
         * Started on first use and shared by every test here; tests with edited data start their
         * own server.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    /**
     * A getter, so every use fetches the current preferences instance rather than one held from
     * construction.
     */
    private val sp get() = SharedPreference.getInstance()

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        API.baseUrl = server.baseUrl()
        // Clears Ion's cookies so a session from a test that logged in does not carry into the
        // next test's guest order.
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
        loadStore(server)
        // Set after loadStore, so every test begins as a guest unless it calls logIn.
        sp.putBoolean(Constants.IS_GUEST, true) // as the login screen's guest link leaves it
    }

    @After
    fun unpaid() {
        // Only the paid-customer test sets this, so each later test starts with payments failing
        // again.
        server.paid = false
    }

    /**
     * Product 101, quantity 2; the summary test expects a 40.00 subtotal from it.
     */
    private fun tshirts() = listOf(cartLine(server, 101, 2))

    /** The cart's Checkout, a filled address form, and the additional fields ([fill]ed) submitted. */
    private fun submitted(lines: List<Product>, coupon: String? = null, country: String = "United States (US)",
                          state: String? = "California", fill: (AdditionalFieldsActivity) -> Unit = {}): AdditionalFieldsActivity {
        // Each step waits for its screen's data: the additional fields are built only after their
        // answer arrives, hence the wait on main having children before fill runs.
        val form = openForm(checkoutFromCart(lines, coupon))
        fillAddress(form, country, state)
        form.findViewById<View>(R.id.continueBtn).performClick()
        val additional = next<AdditionalFieldsActivity>(form)
        // Filling before the fields exist would find nothing, so this waits first and fails the
        // test if they never appear.
        assertTrue(idleUntil { additional.findViewById<ViewGroup>(R.id.main).childCount > 0 })
        fill(additional)
        additional.findViewById<View>(R.id.submit).performClick()
        return additional
    }

    private fun summary(lines: List<Product>, coupon: String? = null, fill: (AdditionalFieldsActivity) -> Unit = {}): OrderSummaryActivity {
        // state is not passed, so the summary path always uses the default United States and
        // California address.
        val summary = next<OrderSummaryActivity>(submitted(lines, coupon, fill = fill))
        // The tax list gets an adapter only once the totals have been worked out, which marks the
        // summary as ready.
        assertTrue(idleUntil { summary.findViewById<ListView>(R.id.taxBreakupList).adapter != null })
        return summary
    }

    private fun payment(lines: List<Product>, coupon: String? = null): PaymentActivity = paymentFrom(summary(lines, coupon))

    /** The summary's Proceed to payment, up to the payment methods. */
    private fun paymentFrom(summary: OrderSummaryActivity): PaymentActivity {
        summary.findViewById<View>(R.id.proceedToPayment).performClick()
        val payment = next<PaymentActivity>(summary)
        // The adapter can still be null right after start, hence the fallback to 0 rows.
        assertTrue(idleUntil { (payment.findViewById<ListView>(R.id.paymentList).adapter?.count ?: 0) > 0 })
        return payment
    }

    /** The logged-in customer's newest order, as My Orders asks for it (Ion, with the session cookie). */
    private fun newestOrder(): JsonObject {
        var answer: String? = null
        // Uses Ion so the session cookie from logIn goes with the request; the callback stores the
        // error text on failure, so the wait still ends and the parse below fails instead.
        Ion.with(RuntimeEnvironment.getApplication()).load(server.baseUrl() + "api/orders").asString().setCallback { e, result -> answer = result ?: e.toString() }
        assertTrue(idleUntil { answer != null })
        // Takes element 0 of the returned array as the newest order.
        return JsonParser.parseString(answer).asJsonArray[0].asJsonObject
    }

    /**
     * Builds every row view afresh from the adapter and reads the text of each given id, e.g.
     * shippingType and price give [["Flat rate", "$ 5.00"], ["Local pickup", "$ 0.00"]].
     */
    private fun rows(list: ListView, vararg ids: Int): List<List<String>> =
        (0 until list.adapter.count).map { i -> list.adapter.getView(i, null, list).let { row -> ids.map { row.findViewById<TextView>(it).text.toString() } } }

    private fun tap(payment: PaymentActivity, title: String) {
        val list = payment.findViewById<ListView>(R.id.paymentList)
        // Rows come back as one-element lists, so the title is wrapped to match; a missing title
        // gives -1 and getView then fails.
        val i = rows(list, R.id.paymentOptionsName).indexOf(listOf(title))
        // The click listener is set on the row's paymentLay while getView builds it, so clicking
        // in a freshly built row still reaches the activity.
        list.adapter.getView(i, null, list).findViewById<View>(R.id.paymentLay).performClick()
    }

    /**
     * Plays the browser in the payment web view: loads its page from the stand-in and follows
     * the page on to the address it leads to, as the web view asks its client.
     */
    private fun pay(web: WebViewActivity) {
        val view = web.findViewById<WebView>(R.id.webView)
        val url = shadowOf(view).lastLoadedUrl
        // Fetches the loaded page over HTTP, takes the address after url= up to the closing quote
        // and turns &amp; back into & so the query keeps its separate parameters.
        val target = Regex("url=([^\"]+)\"").find(URL(url).readText())!!.groupValues[1].replace("&amp;", "&")
        val client = shadowOf(view).webViewClient
        // The client's page-finished hook runs first, then the navigation to the target, in the
        // same order a real web view uses.
        client.onPageFinished(view, url)
        // A minimal main-frame GET request carrying only the target URL is all the client reads
        // here.
        client.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(target)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /**
     * Collects the text of every TextView under the dialog's content, depth first, so the check
     * only needs to find the result message among them.
     */
    private fun dialogText(id: Int) = shownDialog(id).findViewById<View>(android.R.id.content).let { root ->
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        texts(root)
    }

    @Test
    fun anErrorOnTheAdditionalFieldsShowsItsMessageAndGoesBack() {
        // A separate server, so stopping it breaks only this checkout and leaves the shared one
        // running.
        val gone = startBackend()
        val form = openForm(checkoutFromCart(listOf(cartLine(gone, 101, 1))))
        fillAddress(form)
        form.findViewById<View>(R.id.continueBtn).performClick()
        val additional = next<AdditionalFieldsActivity>(form)
        assertTrue(idleUntil { additional.findViewById<ViewGroup>(R.id.main).childCount > 0 })
        // Stopping the server after the fields have loaded makes the submit request fail.
        gone.stop()
        additional.findViewById<View>(R.id.submit).performClick()
        // The error path both toasts a message and finishes the additional-fields screen.
        assertTrue(idleUntil { additional.isFinishing })
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        API.baseUrl = server.baseUrl()
    }

    @Test
    fun guestOrderFromAFilledAddressFormReachesThePaymentFailDialog() {
        val payment = payment(tshirts())
        // paid is false here, so the web view ends on the failure dialog.
        tap(payment, "Cash on delivery")
        pay(next<WebViewActivity>(payment))

        assertTrue(dialogText(R.id.viewOrdersBtn).contains("Payment failed"))
        // A guest has no order list, so view-orders stays hidden.
        assertEquals(View.GONE, shownDialog(R.id.viewOrdersBtn).findViewById<View>(R.id.viewOrdersBtn).visibility) // no orders for a guest
        val order = server.answers("/api/orders/create-guest").last()
        // The guest order is created pending, with customer_id 0 and the tapped cod method.
        assertEquals(listOf("pending", "0", "cod"), listOf("status", "customer_id", "payment_method").map { order[it].asString })
    }

    /** The login screen, as the customer ann uses it. */
    private fun logIn() {
        // Cleared before login, or the guest flag set in @Before would stay on after logging in.
        sp.putBoolean(Constants.IS_GUEST, false)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginEmail).setText("ann@example.com")
        login.findViewById<EditText>(R.id.loginPassword).setText("secret123")
        login.findViewById<View>(R.id.loginButton).performClick()
        // The session flag is written once the login answer arrives; only then does the login
        // screen move to home.
        assertTrue(idleUntil { sp.getBoolean(Constants.LOGIN_SESSION) })
        assertEquals(HomeActivity::class.java.name, nextStarted(login).component!!.className)
    }

    @Test
    fun paidCustomerOrderReachesTheSuccessDialogEmptiesTheCartAndIsListed() {
        logIn()
        // With paid set, the payment page leads to success instead of failure.
        server.paid = true

        val payment = payment(tshirts())
        tap(payment, "Direct bank transfer")
        pay(next<WebViewActivity>(payment))

        assertTrue(dialogText(R.id.viewOrdersBtn).contains("Payment successful"))
        val dialog = shownDialog(R.id.viewOrdersBtn)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.viewOrdersBtn).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.goToHome).visibility)
        // A successful payment empties the stored cart.
        assertTrue(sp.cartProductsArrayList.isEmpty())
        val order = newestOrder()
        // The logged-in customer's order is processing, belongs to customer 1, paid by bacs and
        // shipped by Flat rate.
        assertEquals(listOf("processing", "1", "bacs", "Flat rate"),
            listOf(order["status"], order["customer_id"], order["payment_method"], order["shipping_lines"].asJsonArray[0].asJsonObject["method_title"]).map { it.asString })
    }

    @Test
    fun shippingListShowsTheMethodsOfTheAddressZoneAndATapSelectsOne() {
        val summary = summary(tshirts()) // California, 40.00: free shipping needs 100
        val list = summary.findViewById<ListView>(R.id.shippingOptionsList)
        // Free shipping is absent because 40.00 is below its 100 minimum; Flat rate costs 5.00 and
        // Local pickup 0.00.
        assertEquals(listOf(listOf("Flat rate", "$ 5.00"), listOf("Local pickup", "$ 0.00")), rows(list, R.id.shippingType, R.id.price))
        // The request body shows which zone the address was matched to, here zone 1.
        assertEquals(1, server.bodies("/api/shipping-zone-methods").last()["shippingZoneId"].asInt) // the zone the app matched
        val taxes = summary.findViewById<ListView>(R.id.taxBreakupList)
        // Total = subtotal 40.00 + shipping 5.00 = 45.00.
        assertEquals(listOf(listOf("Subtotal", "$ 40.00"), listOf("Shipping", "$ 5.00"), listOf("Total", "$ 45.00")), rows(taxes, R.id.taxType, R.id.price))

        // Row 1 is Local pickup; after the tap the total drops to 40.00 + 0.00 = 40.00.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertTrue(list.adapter.getView(1, null, list).findViewById<RadioButton>(R.id.radio).isChecked)
        assertTrue(idleUntil { rows(taxes, R.id.taxType, R.id.price).last() == listOf("Total", "$ 40.00") })
        // Runs a full pause-to-resume cycle; the chosen row must still be checked afterwards, so
        // resuming may not reset the selection.
        InstrumentationRegistry.getInstrumentation().run { // the user leaves the app briefly and comes back
            callActivityOnPause(summary); callActivityOnStop(summary); callActivityOnRestart(summary); callActivityOnStart(summary); callActivityOnResume(summary)
        }
        assertTrue(list.adapter.getView(1, null, list).findViewById<RadioButton>(R.id.radio).isChecked)
        summary.findViewById<View>(R.id.proceedToPayment).performClick()
        val extra = shadowOf(summary).nextStartedActivity.getBundleExtra("extra")!!
        // The extra names the method and instance joined by a colon, local_pickup and 3, along
        // with the title the user saw.
        assertEquals(listOf("local_pickup:3", "Local pickup"), listOf(extra.getString("shipping_method"), extra.getString("shipping_method_title")))
    }

    @Test
    fun paymentMethodTapCreatesTheOrderWithThatMethod() {
        val payment = payment(tshirts())
        // Both enabled payment methods are listed in this order.
        assertEquals(listOf(listOf("Direct bank transfer"), listOf("Cash on delivery")), rows(payment.findViewById(R.id.paymentList), R.id.paymentOptionsName))
        tap(payment, "Direct bank transfer")
        val web = next<WebViewActivity>(payment)
        val order = server.answers("/api/orders/create-guest").last()
        assertEquals("bacs", order["payment_method"].asString)
        // The web view opens the order-pay page for the created order's id, with
        // pay_for_order=true and the order's key as the query.
        assertEquals(server.baseUrl() + "checkout/order-pay/" + order["id"].asString + "/?pay_for_order=true&key=" + order["order_key"].asString,
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // The web view's own network answers show their dialogs, without orders for a guest.
        web.SuccessCallBack(JSONObject().put(Const.SUCCESS, Const.TRUE), "", Const.GET, JSONArray(), JsonObject())
        // Calling the web view's network callbacks directly shows that a success answer opens the
        // success dialog and an error opens the failure dialog.
        assertTrue(dialogText(R.id.viewOrdersBtn).contains("Payment successful"))
        web.ErrorCallBack("timeout", "")
        assertTrue(dialogText(R.id.viewOrdersBtn).contains("Payment failed"))
        // The failure dialog shown to a guest also hides view-orders.
        assertEquals(View.GONE, shownDialog(R.id.viewOrdersBtn).findViewById<View>(R.id.viewOrdersBtn).visibility)
    }

    @Test
    fun addressWhoseZoneHasNoShippingMethodShowsTheMessage() {
        // The stand-in on data where the United Kingdom zone's one enabled method is switched off.
        val data = Files.readString(Paths.get("../stubs/data/store.json"))
            .replace("\"title\": \"Royal Mail\", \"enabled\": true", "\"title\": \"Royal Mail\", \"enabled\": false")
        // Starts from a temp copy of the data so the shared file keeps Royal Mail enabled.
        val closed = TestBackendServer.start(Files.createTempFile("store", ".json").also { Files.writeString(it, data) })
        try {
            API.baseUrl = closed.baseUrl()
            // Reloads the store from the edited server so the app sees the closed zone.
            loadStore(closed)
            // The United Kingdom has no state, so none is picked.
            val summary = next<OrderSummaryActivity>(submitted(listOf(cartLine(closed, 101, 1)), country = "United Kingdom (UK)", state = null))
            // With no enabled method for the zone, the summary asks for another address and hides
            // the way to payment.
            assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Please change your address for different shipping method" })
            assertEquals(View.GONE, summary.findViewById<View>(R.id.proceedToPayment).visibility)
        } finally {
            closed.stop()
        }
    }

    @Test
    fun additionalFieldsSendEachFieldsOwnValueAndTheOrderKeepsTheShippingChosen() {
        // The store's checkout adds a second text field, a select and a multi-select to the
        // stand-in's (a text field among them disabled); California gets a second flat rate.
        val shop = startBackendOn { text ->
            val data = JsonParser.parseString(text).asJsonObject
            // Index 0, the order notes text area, is removed, then select, multiselect, radio,
            // date and extra text fields are appended.
            data.getAsJsonObject("checkout_fields").getAsJsonArray("checkout_additional_fields").apply {
                remove(0) // the order notes: a checkout with no text area
                add(JsonParser.parseString("""{"field_name": "door_code", "type": "text", "label": "Door code", "custom": true}"""))
                add(JsonParser.parseString("""{"field_name": "delivery_window", "type": "select", "label": "Delivery window", "options": ["Morning", "Evening"], "custom": true}"""))
                add(JsonParser.parseString("""{"field_name": "garden_tools", "type": "multiselect", "label": "Garden tools", "options": ["Spade", "Rake", "Hoe"], "custom": true}"""))
                add(JsonParser.parseString("""{"field_name": "wrapping", "type": "select", "label": "Wrapping", "options": ["Paper", "Box"], "custom": true}"""))
                add(JsonParser.parseString("""{"field_name": "bags", "type": "multiselect", "label": "Bags", "options": ["Paper bag", "Cloth bag"], "custom": true}"""))
                add(JsonParser.parseString("""{"field_name": "leave_at", "type": "radio", "label": "Leave at", "options": ["Door", "Garage"], "custom": true}"""))
                add(JsonParser.parseString("""{"field_name": "collection_date", "type": "date", "label": "Collection date", "custom": true}"""))
            }
            // The first zone gets an Express flat rate of 15.00 as instance 9, so the shipping
            // list gains a third row.
            data.getAsJsonArray("shipping_zones")[0].asJsonObject.getAsJsonArray("methods")
                .add(JsonParser.parseString("""{"instance_id": 9, "method_id": "flat_rate", "title": "Express", "enabled": true, "cost": "15.00"}"""))
            data.toString()
        }
        try {
            loadStore(shop)
            val summary = summary(listOf(cartLine(shop, 101, 2))) { additional ->
                field(additional, "GIFT MESSAGE", R.id.main).setText("Happy birthday")
                field(additional, "DOOR CODE", R.id.main).setText("4711")
                pick(field(additional, "DELIVERY WINDOW", R.id.main), "Evening")
                pick(field(additional, "GARDEN TOOLS", R.id.main), "Spade")
                pick(field(additional, "GARDEN TOOLS", R.id.main), "Rake")
                // A multi-select shows its picks joined by ", " in picking order.
                assertEquals(listOf("Evening", "Spade, Rake"), listOf("DELIVERY WINDOW", "GARDEN TOOLS").map { field(additional, it, R.id.main).text.toString() })
                descendants(additional.findViewById(R.id.main)).filterIsInstance<RadioButton>().first { it.text == "Garage" }.performClick()
                field(additional, "DELIVERY DATE", R.id.main).performClick()
                // updateDate takes a zero-based month, so month 2 appears as 3 in the field text,
                // written after the day.
                ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().last().apply { updateDate(2024, 2, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
                // The positive button's result is posted, so the main looper must run before the
                // field shows the date.
                shadowOf(Looper.getMainLooper()).idle()
                // Fields left untouched stay empty, and the expected meta_data below omits them,
                // so empty fields must not be sent.
                assertEquals(listOf("5/3/2024", "", "", ""), listOf("DELIVERY DATE", "COLLECTION DATE", "WRAPPING", "BAGS").map { field(additional, it, R.id.main).text.toString() })
                // The searchable multi-select dialog, on the last multi-select field.
                val bags = field(additional, "BAGS", R.id.main)
                // The listener is built with the index of the bags field in the loaded checkout
                // data, so it writes its picks back to that field.
                bags.setOnClickListener(MultiSelectClickListener(additional, additional.customCheckoutData!!.checkout_additional_fields.indexOfFirst { it.field_name == "bags" }))
                pickWithSearch(bags, R.id.search, 1, "Paper", 0)
                // Both bags end up selected, in list order.
                assertEquals("Paper bag, Cloth bag", bags.text.toString())
            }
            val list = summary.findViewById<ListView>(R.id.shippingOptionsList)
            // The added Express rate comes last, after the zone's existing methods.
            assertEquals(listOf("Flat rate", "Local pickup", "Express"), rows(list, R.id.shippingType).map { it[0] })
            // Row 0 is Flat rate, so the order must carry it rather than the dearer Express.
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
            val payment = paymentFrom(summary)
            tap(payment, "Cash on delivery")
            next<WebViewActivity>(payment)

            val order = shop.answers("/api/orders/create-guest").last()
            // meta_data turned into a key-to-value map must match exactly: every filled field
            // under its own field_name, with no entries for the empty ones.
            assertEquals(mapOf("gift_message" to "Happy birthday", "door_code" to "4711", "delivery_window" to "Evening", "garden_tools" to "Spade, Rake",
                "leave_at" to "Garage", "delivery_date" to "5/3/2024", "bags" to "Paper bag, Cloth bag"),
                order["meta_data"].asJsonArray.associate { it.asJsonObject["key"].asString to it.asJsonObject["value"].asString })
            val shipping = order["shipping_lines"].asJsonArray.single().asJsonObject
            // One shipping line, holding the picked flat rate at 5.00.
            assertEquals(listOf("flat_rate", "Flat rate", "5.00"), listOf("method_id", "method_title", "total").map { shipping[it].asString })
        } finally {
            shop.stop()
        }
    }

    // The order body, as each screen that creates the order sends it: one coupon line for the
    // whole cart, line items under the parent's id with the variation's id, and the picked
    // shipping method as the shipping line (none where no shipping is charged).

    private fun lines() = listOf(cartLine(server, 101, 2).apply { parentId = null }, cartLine(server, 1032, 1, parent = 103))

    /**
     * Guest orders from every screen go to create-guest, so the last body recorded there is the
     * order just made.
     */
    private fun lastOrderBody(): JsonObject = server.bodies("/api/orders/create-guest").last()

    private fun assertOrderBody(body: JsonObject, shippingLines: String) {
        // address_2 must come through as Suite 5, which shows the shipping address is filled from
        // the billing one.
        assertEquals("Suite 5", body["shipping"].asJsonObject["address_2"].asString) // shipping is the billing address
        assertEquals(listOf("SAVE10"), body["coupon_lines"].asJsonArray.map { it.asJsonObject["code"].asString })
        // Line items read product/variation/quantity: product 101 with its parent cleared gives
        // 101/101/2, and variation 1032 of parent 103 gives 103/1032/1.
        assertEquals(listOf("101/101/2", "103/1032/1"), body["line_items"].asJsonArray.map { it.asJsonObject }
            .map { it["product_id"].asString + "/" + it["variation_id"].asString + "/" + it["quantity"].asString })
        // Each shipping line becomes "method_id total", joined by ", "; with no shipping lines the
        // text is empty.
        assertEquals(shippingLines, body["shipping_lines"].asJsonArray.joinToString { it.asJsonObject.let { l -> l["method_id"].asString + " " + l["total"].asString } })
    }

    private fun paymentScreenOff() {
        // Reassigning selectedStore writes the edited store back, so the next screens read the
        // checkout setting 0.
        sp.selectedStore = sp.selectedStore!!.apply { theme!!.app_settings!!.checkout_settings = CheckoutSettings(0) }
    }

    @Test
    fun orderBodyFromThePaymentScreen() {
        val payment = payment(lines(), "SAVE10")
        tap(payment, "Cash on delivery")
        next<WebViewActivity>(payment)
        // The total is compared as 5.0, the form the request body carries it in.
        assertOrderBody(lastOrderBody(), "flat_rate 5.0")
        assertEquals("cod", lastOrderBody()["payment_method"].asString)
    }

    @Test
    fun orderBodyFromTheShippingScreenWithoutPaymentScreen() {
        paymentScreenOff()
        val summary = summary(lines(), "SAVE10")
        summary.findViewById<View>(R.id.proceedToPayment).performClick()
        // With the payment screen off, proceeding from the summary creates the order and goes
        // straight to the web view.
        next<WebViewActivity>(summary)
        assertOrderBody(lastOrderBody(), "flat_rate 5.0")
    }

    @Test
    fun orderBodyFromTheAdditionalFieldsForAnAddressNoZoneShipsTo() {
        paymentScreenOff()
        // Germany matches no zone, so submitting goes straight to the web view and the order has
        // no shipping lines.
        next<WebViewActivity>(submitted(lines(), "SAVE10", "Germany", null)) // no zone: skips the shipping screen
        assertOrderBody(lastOrderBody(), "")

        logIn() // and a customer's order
        next<WebViewActivity>(submitted(lines(), "SAVE10", "Germany", null))
        // A logged-in customer's order goes to create rather than create-guest, with the same
        // body.
        assertOrderBody(server.bodies("/api/orders/create").last(), "")
    }
}
