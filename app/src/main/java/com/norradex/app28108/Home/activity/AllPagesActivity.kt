package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.Title
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.dummyDashboard.SectionListDataAdapter_BottomMenu_list

/**
 * Every page of SharedPreference.pagesdataArrayList, one row each, opened from the dashboard's
 * "See All Pages" row with no extras. The rows are the bottom menu's
 * (SectionListDataAdapter_BottomMenu_list), so a tap opens the page as they do: in
 * WebViewActivity or a Custom Tab, by the store's CMS setting.
 */
class AllPagesActivity : AppCompatActivity() {
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val toolbar_title by lazy { findViewById<TextView>(R.id.toolbar_title) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.all_pages)
        setUiColor()

        // The bottom menu's rows read pages as Products (title, link, content, date).
        val pages = ArrayList<Product>()
        for (page in SharedPreference.getInstance().pagesdataArrayList) {
            val product = Product()
            product.title = Title(page.title?.rendered ?: "")
            product.link = page.link
            product.content = page.content
            product.date = page.date
            pages.add(product)
        }
        val pagesRecyclerView = findViewById<RecyclerView>(R.id.pagesRecyclerView)
        pagesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        pagesRecyclerView.adapter = SectionListDataAdapter_BottomMenu_list(this, pages)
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
