/*
 * Tests the order screens against a local test backend under Robolectric. Most tests register a
 * fresh customer and create orders by POSTing through Ion, so the app later sends the same session
 * cookie. They then walk from the launcher through Home and My Account to My Orders by clicking,
 * opening each started Intent in turn. The backend is started once and shared by every test in the
 * class, so each customer gets a unique email built from nanoTime. Two tests skip the navigation:
 * one binds MyAdapter_myOrder directly to check a recycled row, and one builds MyOrdersActivity
 * directly to check paging.
 */
package com.norradex.app28108

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.ion.Ion
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Home.activity.MyAccount
import com.norradex.app28108.Home.activity.MyOrdersActivity
import com.norradex.app28108.Home.activity.OrderDetailsActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.ModelClasses.Orders.Data
import com.norradex.app28108.ModelClasses.Orders.Line_items
import com.norradex.app28108.Utils.MyAdapter_myOrder
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.stub.TestBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.util.Locale

/** My orders, an order's details and paying for a pending order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class OrdersTest {
    companion object {
        val server: TestBackendServer by lazy { startBackend() }
    }

    /**
     * A getter, so each access reads the current test's Application rather than one kept from an
     * earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Cancels Ion requests and resets the preference and database singletons, so late answers
     * cannot reach the next test's screens.
     */
    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        API.baseUrl = server.baseUrl()
        Locale.setDefault(Locale.US)
        // Without this, the cookie of the customer registered by the previous test would still be
        // sent, and My Orders would list that customer's orders.
        Ion.getDefault(app).cookieMiddleware.clear()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // A wrong navigation fails here with a class-name mismatch instead of building the wrong
        // screen; setup() then runs create, start and resume.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** POSTs [body] to the stand-in through Ion, as the app's requests go (same session cookie). */
    private fun post(path: String, body: JsonObject): JsonObject {
        // Set in Ion's callback on the main looper, which idleUntil keeps running; on error the
        // exception text is stored so the wait still ends, and parsing that text then throws.
        var answer: String? = null
        Ion.with(app).load("POST", server.baseUrl() + path).setJsonObjectBody(body).asString()
            .setCallback { e, result -> answer = result ?: e.toString() }
        assertTrue(idleUntil { answer != null })
        return JsonParser.parseString(answer).asJsonObject
    }

    /**
     * Billing gets a unique email and a phone number; shipping gets the same address without them.
     */
    private fun address(email: Boolean) = JsonObject().apply {
        addProperty("first_name", "Olga"); addProperty("last_name", "Berg")
        addProperty("address_1", "5 Pine Rd"); addProperty("city", "Fresno"); addProperty("state", "CA")
        addProperty("postcode", "93650"); addProperty("country", "US")
        if (email) { addProperty("email", "olga" + System.nanoTime() + "@example.com"); addProperty("phone", "5595550100") }
    }

    /** The order body the app's checkout sends (AdditionalFieldsActivity / OrderSummaryActivity). */
    private fun order(customerId: Int, vararg items: Pair<Int, Int>) = JsonObject().apply {
        addProperty("payment_method", ""); addProperty("payment_method_title", "")
        add("billing", address(true)); add("shipping", address(false))
        addProperty("customer_id", customerId); addProperty("customer_notes", ""); addProperty("currency", "USD")
        add("line_items", JsonArray().apply {
            // Each pair becomes a line item, e.g. 104 to 2 gives product_id "104", quantity 2 and
            // variation_id 104.
            items.forEach { (id, qty) -> add(JsonObject().apply { addProperty("product_id", id.toString()); addProperty("quantity", qty); addProperty("variation_id", id) }) }
        })
        add("meta_data", JsonArray()); add("shipping_lines", JsonArray()); add("coupon_lines", JsonArray())
    }

    /**
     * A new customer registers (the session cookie goes to Ion) and places two orders through the
     * stand-in; the first is then paid, so it is processing and the second pending.
     */
    private fun twoOrders(): Pair<JsonObject, JsonObject> {
        // The new customer's id is read from the "data" object of the answer and used as
        // customer_id in both orders.
        val customer = post("api/register", JsonObject().apply {
            addProperty("email", "olga" + System.nanoTime() + "@example.com"); addProperty("password", "secret123")
            addProperty("first_name", "Olga"); addProperty("last_name", "Berg")
        }).getAsJsonObject("data")
        // Sets the login flag the app reads for a logged-in user, since registering here bypasses
        // the app's own login screen.
        SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, true)
        val paid = post("api/orders/create", order(customer["id"].asInt, 104 to 2, 106 to 1))
        val pending = post("api/orders/create", order(customer["id"].asInt, 101 to 1))
        // While paid is set, fetching the first order's payment URL marks that order paid; finally
        // clears the flag even on failure, so later pay pages end unpaid.
        server.paid = true
        try {
            URL(paid["payment_url"].asString).readText()
        } finally {
            server.paid = false
        }
        return paid to pending
    }

    /** Home, then My Account's My Orders, as the user goes; waits for [count] orders. */
    private fun myOrdersFromMyAccount(count: Int): MyOrdersActivity {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val home = open(HomeActivity::class.java, nextStarted(launcher))
        // The result of this wait is not checked; it only gives Home up to 5 s to load the
        // currency symbol and store settings before the profile click.
        idleUntil(5000) { Constants.currencySymbol.isNotEmpty() && SharedPreference.getInstance().wooCommerceSettingsList.isNotEmpty() }
        home.findViewById<View>(R.id.userProfile).performClick()
        val account = open(MyAccount::class.java, nextStarted(home))
        account.findViewById<View>(R.id.my_orders).performClick()
        val orders = open(MyOrdersActivity::class.java, nextStarted(account))
        // Not asserted here; a wrong count surfaces in the callers' assertions on the rows.
        idleUntil { orders.adapter.itemCount == count }
        return orders
    }

    private fun rows(orders: MyOrdersActivity): List<View> {
        val list = orders.findViewById<RecyclerView>(R.id.myOrdersRecyclerView)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out; the tall
        // screen qualifier lets every row fit, so the !! holds.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Formats the order's "total" with two decimals, e.g. "30" becomes "30.00".
     */
    private fun money(amount: JsonObject) = "%.2f".format(Locale.US, amount["total"].asString.toDouble())

    // ---- what a user does ------------------------------------------------------------------

    @Test
    fun myOrdersListsBothPlacedOrdersWithTheirTotalsAndStatuses() {
        val (paid, pending) = twoOrders()
        val rows = rows(myOrdersFromMyAccount(2))
        // Newest first.
        assertEquals(listOf("#" + pending["id"], "#" + paid["id"]), rows.map { text(it, R.id.orderId) })
        // The Pay button is shown only on the pending row, so row 0 has it and row 1 does not.
        assertEquals(listOf("Pending", "Processing"), rows.map { text(it, R.id.orderStatus) })
        // Row totals carry a leading " $ ", unlike the details screen's "Total: $ ".
        assertEquals(listOf(" $ " + money(pending), " $ " + money(paid)), rows.map { text(it, R.id.totalPrice) })
        assertEquals(listOf("Classic T-shirt", "Canvas Tote Bag"), rows.map { text(it, R.id.productName) })
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.payButton).visibility })
    }

    @Test
    fun anOrderRowOpensItsDetailsWithItsLineItems() {
        val (paid, _) = twoOrders()
        val orders = myOrdersFromMyAccount(2)
        // Row 1 is the older, paid order, because the list is newest first.
        rows(orders)[1].performClick()
        val details = open(OrderDetailsActivity::class.java, nextStarted(orders))
        val root = details.window.decorView
        assertEquals("#" + paid["id"], text(root, R.id.orderId))
        assertEquals("Processing", text(root, R.id.orderStatus))
        assertEquals("Total: $ " + money(paid), text(root, R.id.totalPrice))
        // Only the start is checked: name, street, "city state postcode" and country, one per
        // line.
        assertTrue(text(root, R.id.billingAddress).startsWith("Billing address\nOlga Berg\n5 Pine Rd\nFresno CA 93650\nUS"))
        val items = details.findViewById<RecyclerView>(R.id.orderItemsRecyclerView)
        val lines = (0 until items.adapter!!.itemCount).map { items.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Canvas Tote Bag", "Wool Scarf"), lines.map { text(it, R.id.productName) })
        assertEquals(listOf("2", "1"), lines.map { text(it, R.id.productQty) })
        // These are the line prices exactly as the screen shows them, not the two-decimal form of
        // the order total.
        assertEquals(listOf("$ 15", "$ 30"), lines.map { text(it, R.id.productPrice) })
    }

    @Test
    fun payOnAPendingOrderOpensItsPayPageWhichEndsUnpaid() {
        val (_, pending) = twoOrders()
        val orders = myOrdersFromMyAccount(2)
        // Row 0 is the pending order, the only one with a visible Pay button.
        rows(orders)[0].findViewById<View>(R.id.payButton).performClick()
        val intent = nextStarted(orders)
        // The pay address is built from the order id and its order_key, both taken from the create
        // answer.
        val url = server.baseUrl() + "checkout/order-pay/" + pending["id"] + "/?pay_for_order=true&key=" + pending["order_key"].asString
        assertEquals(url, intent.getBundleExtra("extra")!!.getString("checkOutUrl"))
        assertEquals(Const.FROM_PAYMENT_ACTIVITY, intent.getBundleExtra("extra")!!.getString("callingClass"))

        val web = open(WebViewActivity::class.java, intent)
        val webView = web.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The stand-in's pay page leads on to the store's payment-fail address.
        val next = Regex("href=\"([^\"]+)\"").find(URL(url).readText())!!.groupValues[1].replace("&amp;", "&")
        // Passing that link to the screen's WebViewClient stands in for the page navigating; true
        // means the client handled it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, next))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("Your payment was not completed."))
    }

    @Test
    fun anOrderWithNoLineItemsShowsNoItemAndCanStillBePaid() {
        // Saves the store before the screen is built directly, with no Intent and no login.
        selectStore(server)
        val orders = Robolectric.buildActivity(MyOrdersActivity::class.java).setup().get()
        val anim = AnimationUtils.loadAnimation(orders, R.anim.enter)
        // Two orders are passed: the first has one line item, the second has none; the click
        // callback ignores its arguments.
        val adapter = MyAdapter_myOrder(orders, arrayListOf(
            Data(id = "1", status = "processing", total = "30.00", date_created = "2024-05-01T08:00:00", line_items = arrayListOf(Line_items("Wool Scarf", 30f, 2))),
            Data(id = "2", status = "pending", order_key = "k2", total = "0.00", date_created = "2024-05-02T08:00:00", line_items = arrayListOf())), anim, anim) { _, _ -> }
        // The second order bound into the first one's row, as a recycled row is shown.
        val holder = adapter.onCreateViewHolder(orders.findViewById(R.id.myOrdersRecyclerView), 0)
        // Binding order 0 and then order 1 into one holder checks that the empty order clears the
        // first order's "Wool Scarf" and quantity 2.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(listOf("", "0"), listOf(text(holder.itemView, R.id.productName), text(holder.itemView, R.id.productQty)))
        // The Pay button still opens WebViewActivity for the order with no items.
        holder.itemView.findViewById<View>(R.id.payButton).performClick()
        assertEquals(WebViewActivity::class.java.name, nextStarted(orders).component!!.className)
    }

    /**
     * Collects the texts of all TextViews, hidden ones included, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    // ---- details ---------------------------------------------------------------------------

    @Test
    fun moreThanAPageOfOrdersLoadsTheNextPageAtTheEndOfTheList() {
        val customer = post("api/register", JsonObject().apply {
            addProperty("email", "many" + System.nanoTime() + "@example.com"); addProperty("password", "secret123")
        }).getAsJsonObject("data")
        // Order n gets quantity n, so quantities read newest first prove that both pages arrived
        // in order; with PAGE_SIZE 10, 12 orders would show 12 down to 1.
        repeat(MyOrdersActivity.PAGE_SIZE + 2) { post("api/orders/create", order(customer["id"].asInt, 101 to it + 1)) }
        selectStore(server)
        val orders = Robolectric.buildActivity(MyOrdersActivity::class.java).setup().get()
        // All rows of page 1 fit on the screen, so its end is reached at once.
        idleUntil { orders.adapter.itemCount == MyOrdersActivity.PAGE_SIZE + 2 }
        assertEquals((MyOrdersActivity.PAGE_SIZE + 2 downTo 1).map { it.toString() }, rows(orders).map { text(it, R.id.productQty) })
        // Compares the first query parameter of the last two order requests, which must be page=1
        // and then page=2.
        assertEquals(listOf("page=1", "page=2"), server.requests().filter { it.startsWith("GET /api/orders?") }.takeLast(2).map { it.substringAfter("?").substringBefore("&") })
    }
}
