package com.norradex.app28108.Home.activity

import android.app.SearchManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.PaginationAdapter
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.MyAdapter_sortTypes
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The product list of a category, a search, or a dashboard section, fetched page by page
 * (PAGE_SIZE products each) and shown through PaginationAdapter. It sorts by the keys of
 * MyAdapter_sortTypes and narrows the list to the brands picked on BrandsActivity.
 *
 * Started with one of: the String extra "searchKeyword"; an ACTION_SEARCH (Home's search icon)
 * with SearchManager.QUERY, or the query Home saved under Const.SEARCHED_QUERY; the bundle "extra" (Const.Extra) with
 * Constants.TITLE and Constants.CATEGORY_ID (an Int from the menus and category lists, a String
 * from the banners); the bundle Constants.DASHBOARD with Constants.SECTION_NAME and
 * Constants.SECTION_NAME_LABEL.
 */
class ProductsActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    //region Local variables
    private var api: API? = null
    internal lateinit var nc: NetworkCall
    private var adapter: PaginationAdapter? = null
    private var title: String? = ""
    private var categoryId: String? = null
    private var searchKeyword: String? = null
    private var sectionName: String? = null
    /**
     * The WooCommerce orderby key of the list; empty leaves the order to the store.
     */
    private var orderby = ""
    /**
     * The page asked for last. Page 1 replaces the list, later pages are appended.
     */
    private var currentPage = 1
    private var isLoading = false
    private var isLastPage = false
    /**
     * True while the loading footer stands at the end of the list.
     */
    private var footerAdded = false
    private var request = ""
    //endregion

    //region Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setTitle(null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        readExtras()
        initView()
        setUiColor()
        setFilterCount()
        overridePendingTransition(R.anim.enter, R.anim.exit)

        loadFirstPage()
    }

    /**
     * The callers send the category id as an Int (menus, category lists) or as a String
     * (banners), so both are read. A title missing from the extras falls back to the section
     * label, the keyword, and then the plain "Products".
     */
    private fun readExtras() {
        searchKeyword = if (intent.action != Intent.ACTION_SEARCH) intent.getStringExtra("searchKeyword")
            else intent.getStringExtra(SearchManager.QUERY) ?: SharedPreference.getInstance().getString(Const.SEARCHED_QUERY)
        val extra = intent.getBundleExtra(Const.Extra)
        if (extra != null) {
            title = extra.getString(Constants.TITLE)
            val id = extra.get(Constants.CATEGORY_ID)
            categoryId = if (id == null) null else id.toString()
        }
        val dashboard = intent.getBundleExtra(Constants.DASHBOARD)
        if (dashboard != null) {
            sectionName = dashboard.getString(Constants.SECTION_NAME)
            title = dashboard.getString(Constants.SECTION_NAME_LABEL) ?: sectionName
        }
        if (title.isNullOrBlank()) {
            title = if (!searchKeyword.isNullOrBlank()) searchKeyword else getString(R.string.products_title)
        }
    }

    override fun onResume() {
        super.onResume()
        setMarker()
        // The cart stays hidden when the store has switched off login and sign-up.
        if ((((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0) == 0) {
            findViewById<FrameLayout>(R.id.cartLay).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.cartLay).visibility = View.INVISIBLE
        }
    }

    private fun setMarker() {
        val marker = SharedPreference.getInstance().cartProductsArrayList.size
        if (marker > 0) {
            findViewById<TextView>(R.id.marker).visibility = View.VISIBLE
            findViewById<TextView>(R.id.marker).text = "" + marker
        } else {
            findViewById<TextView>(R.id.marker).visibility = View.GONE
        }
    }
    //endregion

    //region Initialization
    private fun initView() {
        this.api = API.getInstance()
        this.nc = NetworkCall(this, this)
        findViewById<AppTextViewMedium>(R.id.toolbar_title).text = title

        findViewById<ImageView>(R.id.cart).setOnClickListener {
            startActivity(Intent(this@ProductsActivity, CartActivity::class.java))
            Helper.closeKeyboard(this)
        }

        adapter = PaginationAdapter(this, title)
        val recyclerView = findViewById<RecyclerView>(R.id.productsRecyclerView)
        val layoutManager = GridLayoutManager(this, 2)
        // The loading footer takes the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter!!.getItemViewType(position) == PaginationAdapter.VIEW_TYPES.Progress) 2 else 1
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The next page is asked for when the last rows come into view.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (lastVisible >= layoutManager.itemCount - 2) {
                    loadNextPage()
                }
            }
        })

        val sortList = findViewById<RecyclerView>(R.id.sortRecyclerView)
        sortList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        sortList.adapter = MyAdapter_sortTypes(this, ArrayList(resources.getStringArray(R.array.products_sort_types).toList()))
        findViewById<TextView>(R.id.sortText).setOnClickListener {
            sortList.visibility = if (sortList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.filterText).setOnClickListener {
            findViewById<RecyclerView>(R.id.sortRecyclerView).visibility = View.GONE
            BrandsActivity.position = BRAND_FILTER
            startActivityForResult(Intent(this@ProductsActivity, BrandsActivity::class.java), BRANDS_REQUEST)
        }
    }

    private fun setUiColor() {
        val baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
        if (baseStyle != null) {
            val drawable = ContextCompat.getDrawable(applicationContext, R.mipmap.back)
            drawable!!.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            supportActionBar!!.setHomeAsUpIndicator(drawable)
            findViewById<ImageView>(R.id.cart).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<AppTextViewMedium>(R.id.toolbar_title).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
            }
        }
    }

    /**
     * The brands picked on BrandsActivity, empty when none are.
     */
    private fun selectedBrands(): List<String> =
        SharedPreference.getInstance().filtersArrayList?.getOrNull(BRAND_FILTER)?.selectedItems ?: ArrayList()

    private fun setFilterCount() {
        val count = selectedBrands().size
        findViewById<TextView>(R.id.filterText).text =
            if (count > 0) getString(R.string.products_brands_count, count) else getString(R.string.brands_title)
    }
    //endregion

    //region Paging and sorting
    private fun loadFirstPage() {
        currentPage = 1
        isLastPage = false
        isLoading = true
        adapter!!.removeAll()
        footerAdded = false
        findViewById<TextView>(R.id.noProducts).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        nc.NetworkAPICall(api!!.API_GET_PRODUCTS, false, Const.GET, JsonObject())
    }

    /**
     * Asks for the page after the last one shown, unless one is on its way or the last page has
     * arrived. The loading footer stands at the end of the list meanwhile.
     */
    fun loadNextPage() {
        if (isLoading || isLastPage) return
        isLoading = true
        currentPage++
        nc.NetworkAPICall(api!!.API_GET_PRODUCTS, false, Const.GET, JsonObject())
    }

    /**
     * Called by MyAdapter_sortTypes with the label shown and its orderby key: the list reloads
     * from page 1 in that order, and the label stands on the sort control.
     */
    fun setSortOrder(label: String, orderby: String) {
        this.orderby = orderby
        findViewById<TextView>(R.id.sortText).text = label
        findViewById<RecyclerView>(R.id.sortRecyclerView).visibility = View.GONE
        loadFirstPage()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // BrandsActivity answers OK when the selection was applied or cleared.
        if (requestCode == BRANDS_REQUEST && resultCode == RESULT_OK) {
            setFilterCount()
            loadFirstPage()
        }
    }
    //endregion

    //region Network call CallBacks
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_GET_PRODUCTS) {
            val query = LinkedHashMap<String, String>()
            query["page"] = currentPage.toString()
            query["per_page"] = PAGE_SIZE.toString()
            if (!categoryId.isNullOrBlank()) query["category"] = categoryId!!
            if (!searchKeyword.isNullOrBlank()) query["search"] = searchKeyword!!
            if (!sectionName.isNullOrBlank()) query["section"] = sectionName!!
            if (orderby.isNotEmpty()) query["orderby"] = orderby
            val brands = selectedBrands()
            if (brands.isNotEmpty()) query["brand"] = brands.joinToString(",")
            request = query.toString()
            Log.e("REQUEST", request)
            var builder = Ion.with(this).load(Const.GET, apitype)
            for ((key, value) in query) {
                builder = builder.addQuery(key, value)
            }
            return builder.setTimeout(15 * 1000)
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_GET_PRODUCTS) {
            val gson = Helper.getGson(Product::class.java)
            val products = ArrayList<Product>()
            try {
                for (i in 0 until jsonArray.length()) {
                    products.add(gson.fromJson(jsonArray.get(i).toString(), Product::class.java))
                }
            } catch (e: JsonParseException) {
                Crashlytics.setString("requestUrl", apitype)
                Crashlytics.setString("request", request)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                startActivity(Intent(this, ErrorActivity::class.java))
                finish()
                return
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            if (currentPage == 1) {
                adapter!!.removeAll()
            } else if (footerAdded) {
                adapter!!.removeLoadingFooter()
            }
            footerAdded = false
            adapter!!.addAllProducts(products, title ?: "")
            isLoading = false
            // A short page is the last one; a full page may have more after it.
            if (products.size < PAGE_SIZE) {
                isLastPage = true
            } else {
                adapter!!.addLoadingFooter()
                footerAdded = true
            }
            findViewById<TextView>(R.id.noProducts).visibility = if (adapter!!.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        if (apitype == api!!.API_GET_PRODUCTS) {
            // A failed next page takes its footer away; the next scroll asks for it again.
            if (currentPage > 1) {
                if (footerAdded) adapter!!.removeLoadingFooter()
                footerAdded = false
                currentPage--
            }
            isLoading = false
        }
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region Navigation button clicks
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }
    //endregion

    companion object {
        /** Bundle key of the Serializable Product sent to ProductDetailsActivity. */
        const val PRODUCT = "product"
        /** Bundle key of the image URL sent to ProductDetailsActivity. */
        const val IMAGE_URL = "image_url"
        /** Set by a product tap and cleared a second later, so a double tap opens one screen. */
        var clickInProgress = false

        /** Products asked for per page. */
        const val PAGE_SIZE = 10
        /** Index of the brand filter in SharedPreference.filtersArrayList. */
        const val BRAND_FILTER = 0
        private const val BRANDS_REQUEST = 7
    }
}
