/*
 * Fetches the store's pages once per creation and shows them in a vertical list. onCreate lays out
 * the toolbar, colours it from the saved store theme and starts the request through NetworkCall.
 * This activity answers that call as its MyNetworkCallBack: it builds the request in getAPIB and
 * receives the result in SuccessCallBack or ErrorCallBack. The success path turns each page into a
 * Product, because the reused bottom-menu adapter only takes Products. Nothing is kept between
 * visits, so every opening asks the server again.
 */
package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.ModelClasses.PagesData
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.Title
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_BottomMenu_list
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every page of the store (API_GET_PAGES), one row each, opened from the dashboard's
 * "See All Pages" row with no extras. The rows are the bottom menu's
 * (SectionListDataAdapter_BottomMenu_list), so a tap opens the page as they do: in
 * WebViewActivity or a Custom Tab, by the store's CMS setting.
 */
class AllPagesActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    private val api = API.getInstance()
    /**
     * These are lazy so the lookup runs on first use, after setContentView; read before that,
     * findViewById would find nothing and the lazy would keep that empty result.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val toolbar_title by lazy { findViewById<TextView>(R.id.toolbar_title) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages)
        setSupportActionBar(toolbar)
        // A null title hides the bar's own title, leaving toolbar_title as the only heading.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.all_pages)
        // This must come after setSupportActionBar, since setUiColor sets the up indicator through
        // supportActionBar!!.
        setUiColor()
        NetworkCall(this, this).NetworkAPICall(api.API_GET_PAGES, true, Const.GET, JsonObject())
    }

    /**
     * Every argument is ignored: whatever apitype is asked for, the pages URL is loaded with a
     * 15000 ms timeout.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
        Ion.with(this).load(api.API_GET_PAGES).setTimeout(15000) as Builders.Any.B

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        // The bottom menu's rows read pages as Products (title, link, content, date).
        val pages = ArrayList<Product>()
        // An empty array gives an empty list and an empty adapter; no placeholder text is shown.
        for (i in 0 until jsonArray.length()) {
            val page = Helper.getGson(PagesData::class.java).fromJson(jsonArray.get(i).toString(), PagesData::class.java)
            val product = Product()
            // A page without a rendered title gets an empty title rather than null.
            product.title = Title(page.title?.rendered ?: "")
            product.link = page.link
            product.content = page.content
            product.date = page.date
            pages.add(product)
        }
        val pagesRecyclerView = findViewById<RecyclerView>(R.id.pagesRecyclerView)
        pagesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A new adapter replaces any earlier one on each success.
        pagesRecyclerView.adapter = SectionListDataAdapter_BottomMenu_list(this, pages)
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    private fun setUiColor() {
        // Without a saved store, theme or base_style, the method returns at once and the layout's
        // own colours stay.
        val baseStyle = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme?.base_style ?: return
        val upArrow = ContextCompat.getDrawable(applicationContext, R.mipmap.back)!!
        upArrow.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        supportActionBar!!.setHomeAsUpIndicator(upArrow)
        toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        toolbar.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
