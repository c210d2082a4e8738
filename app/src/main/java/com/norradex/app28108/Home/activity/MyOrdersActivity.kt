package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ModelClasses.Orders.Data
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.MyAdapter_myOrder
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference

import org.json.JSONArray
import org.json.JSONObject

/**
 * The logged-in customer's orders, newest first, loaded page by page (PAGE_SIZE a page) from
 * API_MY_ORDERS as the list is scrolled to its end, and shown through MyAdapter_myOrder: a row
 * opens OrderDetailsActivity, Pay on a pending order opens its pay page. Started with no extras
 * (My Account, and the payment result dialogs of WebViewActivity).
 */
class MyOrdersActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    var api: API? = null
    internal lateinit var nc: NetworkCall
    lateinit var adapter: MyAdapter_myOrder
    lateinit var myOrdersRecyclerView: RecyclerView
    lateinit var noOrders: AppTextViewRegular
    lateinit var progressBar: ProgressBar
    lateinit var toolbar_title: AppTextViewRegular
    internal var toolbar: Toolbar? = null

    /** The page the running (or last) request asks for, from 1. */
    private var currentPage = 1
    private var isLoading = false
    private var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        initViews()
        setUiColor()
        loadPage(1)
    }

    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        myOrdersRecyclerView = findViewById(R.id.myOrdersRecyclerView)
        noOrders = findViewById(R.id.noOrders)
        progressBar = findViewById(R.id.progressBar)
        toolbar_title = findViewById(R.id.toolbar_title)
        toolbar_title.text = getString(R.string.my_orders)

        adapter = MyAdapter_myOrder(this, ArrayList(),
            AnimationUtils.loadAnimation(this, R.anim.enter),
            AnimationUtils.loadAnimation(this, R.anim.exit),
            MyAdapter_myOrder.ItemClickListener { _, position ->
                // The cancel button of a row. The adapter keeps it hidden, and the store API here
                // has no cancel request, so only a real order at a live position would count.
                if (position == RecyclerView.NO_POSITION || adapter.getProduct(position).line_items == null)
                    return@ItemClickListener
            })
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        myOrdersRecyclerView.layoutManager = layoutManager
        myOrdersRecyclerView.adapter = adapter
        myOrdersRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    // The footer goes in after this callback, which may run right after a layout.
                    isLoading = true
                    recyclerView.post {
                        adapter.addLoadingFooter()
                        loadPage(currentPage + 1)
                    }
                }
            }
        })
    }

    private fun loadPage(page: Int) {
        isLoading = true
        currentPage = page
        nc.NetworkAPICall(api!!.API_MY_ORDERS, false, Const.GET, JsonObject())
    }

    private fun setUiColor() {
        val baseStyle = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme?.base_style ?: return
        val back = ContextCompat.getDrawable(this, R.mipmap.back)!!
        back.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        supportActionBar!!.setHomeAsUpIndicator(back)
        toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /** GET API_MY_ORDERS?page=<currentPage>&per_page=PAGE_SIZE, every status, 30000 ms. */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_MY_ORDERS) {
            return Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
                .addQuery("page", currentPage.toString())
                .addQuery("per_page", PAGE_SIZE.toString())
                .addQuery("status", Const.ANY)
        }
        return null
    }

    /** A page of orders (a JSON array); fewer than PAGE_SIZE means it was the last page. */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_MY_ORDERS) {
            endLoading()
            val orders: ArrayList<Data> = try {
                Helper.getGson(Data::class.java).fromJson(jsonArray.toString(), object : TypeToken<ArrayList<Data>>() {}.type)
            } catch (e: JsonParseException) {
                ErrorCallBack(getString(R.string.jsonparsing_error_message), apitype)
                return
            }
            for (order in orders) adapter.addModel(order)
            isLastPage = orders.size < PAGE_SIZE
            noOrders.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype == api!!.API_MY_ORDERS) {
            endLoading()
            // A failed page is not retried by scrolling; the list keeps what it has.
            isLastPage = true
            noOrders.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /** Hides the progress and the loading footer of a next page. */
    private fun endLoading() {
        isLoading = false
        progressBar.visibility = View.GONE
        if (currentPage > 1) adapter.removeLoadingFooter()
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
