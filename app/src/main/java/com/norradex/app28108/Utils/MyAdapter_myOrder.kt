/*
 * Binds a list of store orders to RecyclerView rows. Each row shows the order number, a
 * capitalised and coloured status, the first line item's name, price, quantity and image, a nested
 * list of all line items, the creation date and the formatted total. The currency position is read
 * once from the saved WooCommerce settings when the adapter is built, and it decides the layout of
 * every price string. Tapping a row opens OrderDetailsActivity with that order, the pay button
 * opens WebViewActivity on the order-pay page, and the cancel button forwards to the
 * ItemClickListener. The fields line_itemsArrayList, baseStyle and orderlistadpter are overwritten
 * on every bind and only read within that bind.
 */
package com.norradex.app28108.Utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.Home.activity.MyOrdersActivity
import com.norradex.app28108.Home.activity.OrderDetailsActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.ListviewAdapter
import com.norradex.app28108.ModelClasses.Orders.Data
import com.norradex.app28108.ModelClasses.Orders.Line_items
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.constants.Constants

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The order list passed in is held as it is, not copied, so addModel and removeLoadingFooter also
 * change the caller's list. The context must be a MyOrdersActivity, because both click handlers
 * cast it to that type to start activities.
 */
class MyAdapter_myOrder(context: Context,
                        val myOrderResultDataArraylist: ArrayList<Data>,
                        private val animationUp: Animation,
                        private val animationDown: Animation,
                        private val clickListener: ItemClickListener)
    : RecyclerView.Adapter<MyAdapter_myOrder.MyOrderViewHolder>() {

    companion object {
        val PAY_ORDER = "pay_order"
    }
    private var isLoadingAdded = false

    internal var context: Context = context

    private val COUNTDOWN_RUNNING_TIME: Int = 500

    private var orderlistadpter: MyOrderList_adapter? = null
    private var adapter: ListviewAdapter? = null
    private lateinit var onItemClickListener: ItemClickListener

    /**
     * Shared formatter for every price: English locale with exactly two decimals and grouping, so
     * 1234.5 becomes "1,234.50".
     */
    private val f = NumberFormat.getNumberInstance(Locale.ENGLISH)
    private var dff: ArrayList<Line_items>? = null
    private var line_itemsArrayList: ArrayList<Line_items>? = ArrayList()

    internal var wooCommerceSettingsList: ArrayList<WooCommerceSettings> = ArrayList()
    internal var currencyposition = "left"
    private var baseStyle: BaseStyle?=null

    /**
     * Reads the settings only once, so a later change to the saved settings does not reach an
     * adapter that already exists. If several entries have the id woocommerce_currency_pos, the
     * last one wins. A non-String value leaves the default "left".
     */
    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2


        wooCommerceSettingsList = SharedPreference.getInstance().wooCommerceSettingsList
        for(setting in wooCommerceSettingsList){
            if(setting.id=="woocommerce_currency_pos"){
                var value = setting.value
                if (value is String){
                    currencyposition=value.toLowerCase(Locale.ROOT)
                }
            }
        }
    }

    /**
     * Looks up all row views once per holder and installs click handlers that read the adapter's
     * list at click time, so the handlers see the current data after the holder is rebound.
     */
    inner class MyOrderViewHolder(layoutView: View) : RecyclerView.ViewHolder(layoutView) {
        internal var orderId: AppTextViewSemiBold
        internal var orderStatus: AppTextViewRegular
        internal var totalPrice: AppTextViewSemiBold
        internal var productName: AppTextViewMedium
        internal var productPrice: AppTextViewMedium
        internal var productQty: TextView
        internal var productImage: ImageView
        internal var orderDate: AppTextViewRegular
        internal var payButton: AppTextViewMedium
        internal var cancelButton: AppTextViewMedium
        internal lateinit var myOrdersRecyclerViewadapter: RecyclerView


        init {
            orderId = itemView.findViewById(R.id.orderId)
            orderStatus = itemView.findViewById(R.id.orderStatus)
            totalPrice = itemView.findViewById(R.id.totalPrice)

            payButton = itemView.findViewById(R.id.payButton)

            cancelButton = itemView.findViewById(R.id.cancleButtons)

            orderDate = itemView.findViewById(R.id.orderDate)
            productImage = itemView.findViewById(R.id.blogImage)
            productName = itemView.findViewById(R.id.productName)

            productQty = itemView.findViewById(R.id.productQty)
            productPrice = itemView.findViewById(R.id.productPrice)

            myOrdersRecyclerViewadapter = itemView.findViewById(R.id.myOrdersRecyclerViewadapter)

            // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed,
            // so the listener must handle it. onItemClickListener is lateinit and is set in
            // onCreateViewHolder before any holder exists.
            cancelButton!!.setOnClickListener {

                onItemClickListener.onItemClick(it, adapterPosition)

            }
        // Indexes the list with the holder's position at click time and sends the whole order as a
        // Serializable under Constants.EXTRAS.
        itemView.setOnClickListener {
            val recyclerview_intent = Intent(context, OrderDetailsActivity::class.java)
            val recyclerviewbundle = Bundle()
            recyclerviewbundle.putSerializable("orderlist", myOrderResultDataArraylist[position])
            recyclerview_intent.putExtra(Constants.EXTRAS, recyclerviewbundle)
            (context as MyOrdersActivity).startActivity(recyclerview_intent)


        }
        }

    }

    /**
     * onCreateViewHolder writes the constructor's clickListener into the same field, so a listener
     * set here is replaced as soon as another view holder is created.
     */
    fun setItemClickListener(itemClickListener:ItemClickListener) {
        this.onItemClickListener=itemClickListener
    }

    /**
     * A fun interface, so callers can pass a lambda in place of an object.
     */
    fun interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderViewHolder {
// attachToRoot is false because RecyclerView attaches the row itself. The parent is still passed
// so the row's layout params are kept.
val view: View = LayoutInflater.from(parent.context).inflate(R.layout.order_item_recycler_view, parent, false)
        this.onItemClickListener=clickListener
        return MyOrderViewHolder(view)
    }

    /**
     * Everything here is bound only when the order has line items. A row with null line_items
     * keeps whatever text and visibility its recycled holder last showed.
     */
    override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {
        val orderData = myOrderResultDataArraylist[position]
        if(orderData.line_items != null){
            line_itemsArrayList = orderData.line_items

            // Falls back to an empty StoreData and Theme, so a missing store or theme only leaves
            // baseStyle null. In that case the pay button keeps its layout background.
            baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
            if(baseStyle != null){
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = (GradientDrawable.RECTANGLE)
                // A missing colour falls back to black. A value that is not a valid colour string
                // makes Color.parseColor throw IllegalArgumentException.
                gradientDrawable.setColor(Color.parseColor(baseStyle!!.button_color ?: "#000000"))
                gradientDrawable.cornerRadius = 10f
                holder.payButton!!.background = gradientDrawable
                holder.payButton!!.setTextColor(Color.parseColor(baseStyle!!.button_text_color ?: "#000000"))
            }

            holder.orderId!!.text ="#"+orderData.id
                  // Upper-cases only the first character, so "pending" shows as "Pending". A null
                  // status shows as an empty string.
                  holder.orderStatus!!.text = (orderData.status ?: "").take(1).toUpperCase() + (orderData.status ?: "").drop(1)
        // Reset before the when because holders are recycled. Branches that skip the cancel button
        // still leave it hidden.
        holder.cancelButton!!.visibility=View.GONE
        when (orderData.status) {
            Const.PENDING -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.VISIBLE
                holder.cancelButton!!.visibility = View.GONE
            }

            Const.COMPLETED -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.stock))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }
            Const.PROCESSING -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.processing))
                holder.payButton!!.visibility = View.GONE
            }
            Const.ANY -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }

            Const.ONHOLD -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }
            Const.CANCELLED -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }
            Const.REFUNDED -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }
            Const.FAILED -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }
            Const.TRASH -> {
                holder.orderStatus!!.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }

            else -> {
                holder.payButton!!.visibility = View.GONE
                holder.cancelButton!!.visibility = View.GONE
            }
        }
            if (line_itemsArrayList != null) {
                // A fresh nested adapter is made on every bind over this order's own line item
                // list.
                orderlistadpter = MyOrderList_adapter(context!!, line_itemsArrayList!!)
                // An empty line item list shows no name, a zero price and quantity, and the
                // placeholder image.
                try {
                    holder.productName!!.text =line_itemsArrayList!!.firstOrNull()?.name ?: ""
                }catch(e:Exception){
                    e.printStackTrace()
                }
                // "left" and any unknown position put the symbol first with no space. "right" puts
                // it last after a space, so 12.5 with "$" reads "12.50 $".
                if (currencyposition == "left") {
                    try {
                        holder.productPrice!!.text = Constants.currencySymbol + f.format(
                                line_itemsArrayList!!.firstOrNull()?.price ?: 0f)
                    }catch(e:Exception){
                        e.printStackTrace()
                    }
                } else if (currencyposition == "right") {
                    holder.productPrice!!.text = f.format(line_itemsArrayList!!.firstOrNull()?.price ?: 0f) + " " +Constants.currencySymbol
                } else {
                    holder.productPrice!!.text = Constants.currencySymbol + f.format(
                            line_itemsArrayList!!.firstOrNull()?.price ?: 0f)
                }
                holder.productQty!!.text = (line_itemsArrayList!!.firstOrNull()?.quantity ?: 0).toString()
                Glide.with(context!!).load(line_itemsArrayList!!.firstOrNull()?.image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.productImage!!)
            }



            // A new LayoutManager is needed on each bind because a LayoutManager cannot be shared
            // between RecyclerViews, and the nested list is reattached on every bind.
            val myOrdersLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


            holder.myOrdersRecyclerViewadapter!!.layoutManager = myOrdersLayoutManager
            holder.myOrdersRecyclerViewadapter!!.adapter = orderlistadpter

            // The click listener is installed only on rows whose status is the literal "pending".
            // On a recycled holder, a listener from an earlier pending order stays, but the when
            // above hides the button for other statuses.
            if (orderData.status == "pending") {
                holder!!.payButton!!.setOnClickListener {
                    val orderBundle = Bundle()
                    orderBundle.putString("order_id", orderData.id)
                    orderBundle.putString("order_key", orderData.order_key)
                    orderBundle.putString("total_amount", orderData.total)
                    // The currency comes from the first line item, if the order has one.
                    orderBundle.putString("currency", orderData.line_items!!.firstOrNull()?.currency)
                    orderBundle.putString("total_item", orderData.line_items!!.size.toString() + "")
                    orderBundle.putString("calling_class", "myOrder")
                    // WooCommerce order-pay page for this pending order
                    val checkOutUrl = API.getInstance().API_PAYMENT_URL+"/checkout/order-pay/"+orderData.id+"/?pay_for_order=true&key="+orderData.order_key
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing WebViewActivity in the task and
                    // finishes the activities above it, and NEW_TASK lets the start come from a
                    // plain context. The page URL and the caller marker go in a bundle under the
                    // key "extra".
                    val payment_itent= Intent(context, WebViewActivity::class.java);
                    val bundle= Bundle();
                    bundle.putString("checkOutUrl",checkOutUrl )
                    bundle.putString("callingClass",Const.FROM_PAYMENT_ACTIVITY)

                    payment_itent.putExtra("extra", bundle)
                    payment_itent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    (context as MyOrdersActivity).startActivity(payment_itent)

                }
            }
        // The "T" between the date and time of an ISO-style timestamp is swapped for a space
        // before Helper.ChangeDateToString parses it. A null date is passed on as an empty string.
        holder.orderDate!!.text = Helper.ChangeDateToString((orderData.date_created ?: "").replace("T", " "))
            // The total must be a numeric string: a null total turns into "", which toFloat
            // rejects with NumberFormatException. Each layout starts with a space, so "$" and 12.5
            // give " $12.50" for "left" and " 12.50 $" for "right".
            if (currencyposition == "left") {
                holder.totalPrice!!.text = " " + Constants.currencySymbol + f.format((orderData.total ?: "").toFloat())
            } else if (currencyposition == "right") {
                holder.totalPrice!!.text = " " +  f.format((orderData.total ?: "").toFloat()) + " " +Constants.currencySymbol
            } else {
                holder.totalPrice!!.text = " " +                         Constants.currencySymbol + f.format((orderData.total ?: "").toFloat())

            }
        }
    }

    /**
     * Appends to the end and notifies only that slot: after adding to a list of 4, the new item is
     * at position 4.
     */
    fun addModel(model: Data) {
        myOrderResultDataArraylist.add(model)
        notifyItemInserted(myOrderResultDataArraylist.size - 1)
    }

    /**
     * The footer is an empty Data row appended like any order, so getItemCount includes it and
     * onBindViewHolder binds it.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        addModel(Data())
    }

    /**
     * Removes whatever entry is last, so it must follow addLoadingFooter with no later additions.
     * On an empty list, position is -1 and getProduct throws IndexOutOfBoundsException.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = myOrderResultDataArraylist.size - 1
        val result: Data? = getProduct(position)
        if (result != null) {
            myOrderResultDataArraylist.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Reads the list directly, so a position outside 0 until size throws IndexOutOfBoundsException
     * rather than returning null.
     */
    fun getProduct(position: Int): Data {
        return myOrderResultDataArraylist[position]
    }


    /**
     * Counts every entry, including a loading footer row while one is present.
     */
    override fun getItemCount(): Int {
        return myOrderResultDataArraylist.size
    }
}
