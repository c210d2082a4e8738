/*
 * Lists the line items of an order, one row each with image, name, quantity and a price formatted
 * with the shop's currency symbol. Currency placement comes from the WooCommerce settings kept by
 * SharedPreference, read while each view holder is built. It is stored in an adapter-wide field,
 * so it is already set before the first bind uses it.
 */
package com.norradex.app28108.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ModelClasses.Orders.Line_items
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.constants.Constants

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class MyOrderList_adapter(internal var ctx: Context, val line_items: ArrayList<Line_items>) : RecyclerView.Adapter<MyOrderList_adapter.MyOrderListViewHolder>() {
    /**
     * English grouping and decimal marks whatever the device locale, so 1234.5 formats as
     * "1,234.5".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)

    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Stays "left" until a holder finds a woocommerce_currency_pos setting.
     */
    internal var currencyposition = "left"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderListViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.list_orderdetails, parent, false)
        return MyOrderListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return line_items.size
    }

    inner class MyOrderListViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var productImage: ImageView
        internal var productName: AppTextViewRegular
        internal var productPrice: AppTextViewMedium
        internal var productQty: TextView

        init {
            productImage = itemView.findViewById(R.id.blogImage)
            productName = itemView.findViewById(R.id.productName)
            productPrice = itemView.findViewById(R.id.productPrice)
            productQty = itemView.findViewById(R.id.productQty)

            // This runs for every new holder, so the setting list is scanned again each time. If
            // several entries match, the last one wins.
            wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
            for (wooCommerceSettings in wooCommerceSettingsList) {
                // Only string values are taken. They are lowercased with Locale.ROOT so that
                // "Right" still matches the checks in onBindViewHolder.
                if (wooCommerceSettings.id == "woocommerce_currency_pos" && wooCommerceSettings.value is String) {
                    currencyposition = (wooCommerceSettings.value ?: "").toString().toLowerCase(Locale.ROOT)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyOrderListViewHolder, position: Int) {


        holder.productName.setText(line_items[position].name)

        // With symbol "$" and price 1234.5, "left" gives "$1,234.5" and "right" gives "1,234.5 $".
        // Any other value, such as "left_space", falls back to the left form. A null price throws
        // here through !!.
        if (currencyposition.equals("left")) {

            holder.productPrice.text = Constants.currencySymbol + f.format(line_items[position].price!!)

        } else if (currencyposition.equals("right")) {

            holder.productPrice.text = f.format(line_items[position].price!!) + " " + Constants.currencySymbol

        } else {
            holder.productPrice.text = Constants.currencySymbol + f.format(line_items[position].price!!)

        }

        holder.productQty.setText(java.lang.String.valueOf(line_items[position].quantity))

        // Glide shows the placeholder drawable while the image loads and keeps it if the load
        // fails.
        Glide.with(ctx)
                .load(line_items[position].image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.productImage)
    }

}
