/*
 * Shows a shopping cart's summary rows (cart, shipping, taxes) in a list, one row per cart entry.
 * The constructor reads the tax and cart lists from the given ShippingAndTaxesNew and builds the
 * store's currency prefix once. getView then gives each cart entry's title and amount, and the
 * last row is bold. The base ArrayAdapter gets no items, so getCount decides how many rows appear.
 */
package com.norradex.app28108.Home.Adapters

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat

import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.ModelClasses.ShippingAndTaxesNew.Cart
import com.norradex.app28108.ModelClasses.ShippingAndTaxesNew.Shipping
import com.norradex.app28108.ModelClasses.ShippingAndTaxesNew.ShippingAndTaxesNew
import com.norradex.app28108.ModelClasses.ShippingAndTaxesNew.Taxes
import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference

import java.text.NumberFormat
import java.util.ArrayList

/**
 * *********************************************************************************
 * This adapter is dedicated to display cart,shipping,taxation etc on cart of shopping List
 */

class MyAdapter_taxes_listing(
    private val context_: Context,
    private val resource: Int,
    internal var shippingAndTax: ShippingAndTaxesNew
) : ArrayAdapter<ShippingAndTaxesNew>(context_, resource) {

    internal var totalTaxRate: Float? = null
    internal var totalTax: Float? = null
    internal var selectedShipping: Shipping? = null
    private var shippingTaxable = false

    private val f = NumberFormat.getNumberInstance()

    /**
     * These start at 0 and are not changed anywhere in this adapter, so the getters return 0
     * unless other code assigns them.
     */
    internal var cartSubTotal: Float? = 0.0f
    internal var cartSubTotalWithoutTax: Float? = 0.0f
    internal var taxSum: Float? = 0.0f

    private val taxesArrayList: ArrayList<Taxes>?
    private val cartArrayList: ArrayList<Cart>?
    internal var shippingTaxArrayList = ArrayList<Float>()

    internal var currencySymbol: String

    init {

        // The !! checks make construction throw NullPointerException if the data, the taxes list
        // or the cart list is missing.
        val data = shippingAndTax!!.getData()

        taxesArrayList = data!!.getTaxes()

        cartArrayList = shippingAndTax!!.getData()!!.getCart()

        // The currency symbol is stored as HTML text, so Html.fromHtml turns it into plain text.
        // FROM_HTML_MODE_LEGACY is used on API 24 and up, and the older one-argument call below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A trailing space is added. For example, a symbol "$" becomes "$ ", and an amount
            // "10" then shows as "$ 10".
            currencySymbol = Html.fromHtml(SharedPreference.getInstance().selectedStore!!.currency_symbol, Html.FROM_HTML_MODE_LEGACY).toString() + " "
        } else {
            currencySymbol = Html.fromHtml(SharedPreference.getInstance().selectedStore!!.currency_symbol).toString() + " "
        }


    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        totalTax = 0f


        val cart = cartArrayList!![position]

        val inflater = LayoutInflater.from(context_)
        // A new row is inflated on every call, and convertView is not reused.
        val view = inflater.inflate(resource, null, false)

        val taxType = view.findViewById<View>(R.id.taxType) as AppTextViewLight
        val price = view.findViewById<AppTextViewLight>(R.id.price)

        // the last row (the total) is shown in bold
        if (position == this.count - 1) {
            // count here comes from the getCount override, which is the cart list's size. With 3
            // cart entries, row 2 is the bold one.
            taxType.setTypeface(taxType.typeface, Typeface.BOLD)
            taxType.setTextColor(ContextCompat.getColor(context_, R.color.innerSecondaryTxtColor))
            price.setTypeface(price.typeface, Typeface.BOLD)

        } else {
            taxType.setTypeface(taxType.typeface, Typeface.NORMAL)
            taxType.setTextColor(ContextCompat.getColor(context_, R.color.innerSecondaryTxtColor))
            price.setTypeface(price.typeface, Typeface.NORMAL)
        }

        taxType.text = cart.title
        price.text = currencySymbol + cart.amount!!

        return view
    }

    fun getTotalTax(): Float {

        // Returns taxSum; the !! throws if it has been set to null.
        return taxSum!!
    }

    fun getCartSubTotal(): Float {

        return cartSubTotalWithoutTax!!
    }

    /**
     * The adapter was built without items, so this override alone gives the row count.
     */
    override fun getCount(): Int {
        return cartArrayList!!.size
    }


}
