package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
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
import com.norradex.app28108.CustomViews.BlogAdapter
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.products.BlogProduct
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 * The blog's posts, newest first, loaded page by page (PAGE_SIZE a page) from API_GET_BLOGS as the
 * list is scrolled to its end and shown through BlogAdapter with its loading footer. The extra
 * "blogs" is a Bundle {SECTION_NAME, SECTION_NAME_LABEL, CATEGORIES_ID (String), STICKY}: a
 * category id limits the posts to that category (blog categories, drawer entries), STICKY to the
 * sticky posts (the dashboard's "sticky_blogs"); the drawer's Blogs entry sends only the label,
 * which lists every post. The label (else the name) is the title.
 */
class BlogActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    internal lateinit var nc: NetworkCall
    internal lateinit var api: API
    lateinit var adapter: BlogAdapter
    private var sectionName: String = ""
    private var title: String = ""
    private var categoryId: String = ""
    private var sticky = false

    /** The page the running (or last) request asks for, from 1. */
    private var currentPage = 1
    private var isLoading = false
    private var isLastPage = false

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val toolbar_title by lazy { findViewById<TextView>(R.id.toolbar_title) }
    private val blogRecyclerView by lazy { findViewById<RecyclerView>(R.id.blogRecyclerView) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    private val noPosts by lazy { findViewById<TextView>(R.id.noPosts) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val b = intent.getBundleExtra("blogs") ?: Bundle()
        sectionName = b.getString(Constants.SECTION_NAME) ?: ""
        title = b.getString(Constants.SECTION_NAME_LABEL) ?: ""
        if (title.isEmpty()) title = if (sectionName.isEmpty()) getString(R.string.Blogs) else sectionName
        categoryId = b.getString(Constants.CATEGORIES_ID) ?: ""
        sticky = b.getBoolean(Constants.STICKY, false)

        initViews()
        setUiColor()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        loadPage(1)
    }

    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        toolbar_title.text = title
        adapter = BlogAdapter(this, title)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        blogRecyclerView.layoutManager = layoutManager
        blogRecyclerView.adapter = adapter
        blogRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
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
        nc.NetworkAPICall(api.API_GET_BLOGS, false, Const.GET, JsonObject())
    }

    private fun setUiColor() {
        val baseStyle = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme?.base_style ?: return
        val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
        upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        supportActionBar!!.setHomeAsUpIndicator(upArrow)
        toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    }

    /**
     * GET API_GET_BLOGS?page=<currentPage>&per_page=PAGE_SIZE, plus categories=<id> and
     * sticky=true when the bundle asks for them; timeout 15000 ms.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_GET_BLOGS) {
            var builder = Ion.with(this).load(Const.GET, apitype).setTimeout(15000)
                .addQuery("page", currentPage.toString())
                .addQuery("per_page", PAGE_SIZE.toString())
            if (categoryId.isNotEmpty()) builder = builder.addQuery("categories", categoryId)
            if (sticky) builder = builder.addQuery("sticky", "true")
            return builder
        }
        return null
    }

    /** A page of posts (a JSON array); fewer than PAGE_SIZE means it was the last page. */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api.API_GET_BLOGS) {
            endLoading()
            val posts: ArrayList<BlogProduct> = try {
                Helper.getGson(BlogProduct::class.java).fromJson(jsonArray.toString(), object : TypeToken<ArrayList<BlogProduct>>() {}.type)
            } catch (e: JsonParseException) {
                ErrorCallBack(getString(R.string.jsonparsing_error_message), apitype)
                return
            }
            adapter.addAllProducts(posts, title)
            isLastPage = posts.size < PAGE_SIZE
            noPosts.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        if (apitype == api.API_GET_BLOGS) {
            endLoading()
            // A failed page is not retried by scrolling; the list keeps what it has.
            isLastPage = true
            noPosts.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
        }
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    /** Hides the progress and the loading footer of a next page. */
    private fun endLoading() {
        isLoading = false
        progressBar.visibility = View.GONE
        if (currentPage > 1) adapter.removeLoadingFooter()
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                Helper.closeKeyboard(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val PAGE_SIZE = 10

        /** Set while a post opens; BlogAdapter clears it 1000 ms after opening one. */
        @Volatile
        private var clickInProgress = false

        fun setClickInProgress(value: Boolean) {
            clickInProgress = value
        }
    }
}
