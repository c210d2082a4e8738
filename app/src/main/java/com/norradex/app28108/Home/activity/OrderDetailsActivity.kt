/*
 * Shows one order that arrives as a serialized Data object. onCreate themes the toolbar from the
 * selected store's base_style, reads the order from the intent bundle and hands it to showOrder,
 * which fills the header, the line item list, the totals and both addresses. Every money string
 * passes through amount, which turns null or unparsable text into 0, and then through price, which
 * formats it with f and places the currency symbol from the stored WooCommerce settings.
 * setUiColor must run after toolbar_title is looked up, because it tints that view.
 */
package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.ModelClasses.Orders.Data
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.MyOrderList_adapter
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import java.text.NumberFormat
import java.util.Locale

/**
 * One order of My Orders: number, status, date, line items (through MyOrderList_adapter), totals
 * and addresses. Started by a MyAdapter_myOrder row with the extra Constants.EXTRAS = Bundle
 * {"orderlist": the Serializable order}; without it the screen closes.
 */
class OrderDetailsActivity : AppCompatActivity() {
    /**
     * Set once in onCreate and only left null when the screen is already finishing.
     */
    var order: Data? = null
    lateinit var toolbar_title: AppTextViewRegular
    internal var toolbar: Toolbar? = null

    /** Amounts as on the orders list: English digits, two decimals. */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar_title = findViewById(R.id.toolbar_title)
        toolbar_title.text = getString(R.string.order_details)
        // setUiColor tints toolbar_title, so it has to run after the lookup above.
        setUiColor()

        // A missing bundle, a missing key or a null value all give null here, and the screen
        // closes.
        order = intent.getBundleExtra(Constants.EXTRAS)?.getSerializable("orderlist") as Data?
        if (order == null) {
            finish()
            return
        }
        showOrder(order!!)
    }

    private fun showOrder(order: Data) {
        findViewById<AppTextViewSemiBold>(R.id.orderId).text = "#" + order.id
        val status = order.status ?: ""
        val orderStatus = findViewById<AppTextViewRegular>(R.id.orderStatus)
        // Only the first letter is upper-cased, so "on-hold" becomes "On-hold", and an empty
        // status stays empty.
        orderStatus.text = status.take(1).uppercase(Locale.ROOT) + status.drop(1)
        // Completed and processing each have their own colour; any other status, including an
        // empty one, is shown in red.
        orderStatus.setTextColor(ContextCompat.getColor(this, when (status) {
            Const.COMPLETED -> R.color.stock
            Const.PROCESSING -> R.color.processing
            else -> R.color.red
        }))
        // The "T" between the date and time parts of the API timestamp becomes a space before
        // Helper.ChangeDateToString formats it, and a null date is passed on as an empty string.
        findViewById<AppTextViewRegular>(R.id.orderDate).text = Helper.ChangeDateToString((order.date_created ?: "").replace("T", " "))

        val items = findViewById<RecyclerView>(R.id.orderItemsRecyclerView)
        items.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A null line_items list shows as an empty list instead of failing.
        items.adapter = MyOrderList_adapter(this, order.line_items ?: ArrayList())

        val totals = ArrayList<String>()
        if (!order.payment_method_title.isNullOrEmpty()) totals.add("Payment: " + order.payment_method_title)
        // The discount line appears only when the parsed amount is above zero, so "0.00", null or
        // non-numeric text all hide it.
        if (amount(order.discount_total) > 0f) totals.add("Discount: -" + price(order.discount_total))
        // Shipping and tax only need to be present, so "0.00" still shows, for example as
        // "Shipping: $0.00" when the symbol is $ and goes on the left.
        if (order.shipping_total != null) totals.add("Shipping: " + price(order.shipping_total))
        if (order.total_tax != null) totals.add("Tax: " + price(order.total_tax))
        // With no lines collected, the view is left empty.
        findViewById<AppTextViewRegular>(R.id.orderTotals).text = totals.joinToString("\n")
        // A null or unparsable total shows as 0.00.
        findViewById<AppTextViewSemiBold>(R.id.totalPrice).text = "Total: " + price(order.total)

        findViewById<AppTextViewRegular>(R.id.billingAddress).text = "Billing address\n" + address(order.billing)
        findViewById<AppTextViewRegular>(R.id.shippingAddress).text = "Shipping address\n" + address(order.shipping)
    }

    /**
     * For example, "12.5" gives 12.5f, while "" or null gives 0f.
     */
    private fun amount(value: String?): Float = value?.toFloatOrNull() ?: 0f

    /** The amount with the store's currency symbol, placed as woocommerce_currency_pos says. */
    private fun price(value: String?): String {
        // The symbol goes on the left unless a setting says otherwise.
        var position = "left"
        for (setting in SharedPreference.getInstance().wooCommerceSettingsList) {
            // If several settings share this id, the last one wins; a value that is not a String
            // is ignored.
            if (setting.id == "woocommerce_currency_pos" && setting.value is String)
                position = (setting.value as String).lowercase(Locale.ROOT)
        }
        val number = f.format(amount(value))
        // Any position starting with "right" puts the symbol after the number with a space, so
        // "right_space" and 5 give "5.00 $" with $ as the symbol; "left_space" still puts it
        // directly in front.
        return if (position.startsWith("right")) number + " " + Constants.currencySymbol else Constants.currencySymbol + number
    }

    /** Name, street, city, state, postcode and country on their lines; empty parts left out. */
    private fun address(address: HashMap<String, String>?): String {
        // A null map gives an empty string.
        val a = address ?: HashMap()
        // Each inner list becomes one line: blank parts are dropped, the rest are joined with
        // spaces, and empty lines are removed, so city "Oslo", no state and postcode "0150" give
        // "Oslo 0150".
        val lines = listOf(
            listOf(a["first_name"], a["last_name"]),
            listOf(a["company"]),
            listOf(a["address_1"]),
            listOf(a["address_2"]),
            listOf(a["city"], a["state"], a["postcode"]),
            listOf(a["country"])
        ).map { parts -> parts.filter { !it.isNullOrBlank() }.joinToString(" ") }.filter { it.isNotEmpty() }
        return lines.joinToString("\n")
    }

    private fun setUiColor() {
        // With no selected store, or a store with no theme or base_style, nothing is themed and
        // the layout's defaults stay.
        val baseStyle = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme?.base_style ?: return
        // The secondary colour tints the arrow and the title, and the primary colour fills the
        // toolbar and the status bar, each passed through Helper.colorcodeverify before
        // Color.parseColor.
        val back = ContextCompat.getDrawable(this, R.mipmap.back)!!
        back.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        supportActionBar!!.setHomeAsUpIndicator(back)
        toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
