/*
 * Shows each shipping method as a row with a non-clickable radio button, its title as plain text
 * and its cost with the store's currency symbol. Construction reads the symbol placement once from
 * the WooCommerce settings cached in SharedPreference. getView then formats every row's cost to
 * match that placement and marks the row chosen by OrderSummaryActivity.selectedIndex. Rows come
 * from shippingArrayList, indexed directly by position.
 */
package com.norradex.app28108.Home.Adapters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.Home.activity.OrderSummaryActivity
import com.norradex.app28108.ModelClasses.Shipping.ShippingZoneMethods
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**MyAdapter_shipping_options** is the ListView adapter which shows
 * the titles and costs of shipping methods

 * @property resource indicates the layout of a list item
 * @property shippingArrayList having list of shipping methods
 * @constructor Creates **MyAdapter_shipping_options** object
 */
class MyAdapter_shipping_options(private val context_: Context, private val resource: Int, private val shippingArrayList: ArrayList<ShippingZoneMethods>) : ArrayAdapter<ShippingZoneMethods>(context_,resource) {

    /**
     * The formatter uses two fixed decimals, so a cost of 5 prints as 5.00.
     */
    private val f = NumberFormat.getNumberInstance()
    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    /**
     * The value stays "left" when no woocommerce_currency_pos entry exists or when its value is
     * not a String.
     */
    internal var currencyposition: String = "left"

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList

       // If several entries share that id, the last String value wins. Lowercasing with
       // Locale.ROOT turns "Right" into "right" whatever the device locale.
       for (wooCommerceSettingsMain in wooCommerceSettingsList) {
            val value = wooCommerceSettingsMain.value
            if (wooCommerceSettingsMain.id == "woocommerce_currency_pos") {
                if (value is String) {
                    currencyposition = value.toLowerCase(Locale.ROOT)
                }
            }
        }
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val shippingMethod = shippingArrayList.get(position)


        val view = LayoutInflater.from(context_).inflate(resource, null, false)


        // get the reference of Views
        val radioButton = view!!.findViewById<RadioButton>(R.id.radio)
        // Checking is driven only by selectedIndex below, so the button itself does not respond to
        // taps.
        radioButton.isClickable = false
        val shippingType = view!!.findViewById<AppTextViewMedium>(R.id.shippingType)
        val shippingCost = view!!.findViewById<AppTextViewMedium>(R.id.price)
        // The title's HTML is rendered and then flattened to plain text. A null title shows as
        // empty. FROM_HTML_MODE_LEGACY exists only from API 24.
        shippingType.text = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(shippingMethod?.title ?: "" , Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(shippingMethod?.title ?: "")).toString()

        var currency:String?=null

        // A selected store must exist in SharedPreference, or the !! throws. The symbol is decoded
        // from HTML, so an entity-encoded symbol shows as its character, and a trailing space is
        // then appended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currency = Html.fromHtml(SharedPreference.getInstance().selectedStore!!.currency_symbol, Html.FROM_HTML_MODE_LEGACY).toString() + " "
        }
        else
        {
            currency = Html.fromHtml(SharedPreference.getInstance().selectedStore!!.currency_symbol).toString() + " "
        }

        // With the symbol "$" and a cost of 5.0, the left branch gives "$ 5.00", because currency
        // already ends in a space. The right branch gives "5.00 $ ". Positions such as
        // "left_space" fall through to the last branch.
        if (currencyposition == "left") {                                                               //Left
            shippingCost.text = currency + f.format(shippingMethod?.cost ?: 0.0)
        } else if (currencyposition == "right") {                                                       //Right
            shippingCost.text = f.format(shippingMethod?.cost) + " " + currency
        } else {                                                                                    //Any other position: symbol first
            shippingCost.text = currency + f.format(shippingMethod?.cost)
        }

        // change the design
        if (OrderSummaryActivity.selectedIndex == position) {
            shippingType.setTextColor(ContextCompat.getColor(context_, R.color.innerSecondaryTxtColor))
            radioButton.isChecked = true
       }
        else{
            shippingType.setTextColor(Color.parseColor("#7581A1"))
            radioButton.isChecked = false
        }

        return  view


    }
    /**
     * The list is never passed to the ArrayAdapter superclass, so this override alone supplies the
     * row count.
     */
    override fun getCount(): Int {

        return shippingArrayList.size
    }

}
