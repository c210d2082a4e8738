package com.norradex.app28108.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.RecentlyViewedProducts
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import java.net.MalformedURLException
import java.net.URL

class RecyclerViewDataAdapter(private val mContext: Context, private var dashList: ArrayList<DashboardItems>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var recentProductsLocal: java.util.ArrayList<Product>? = null
    private var baseStyle: BaseStyle? = null

    private fun prod1xnRecentlyViews(itemRowHolder: ItemRowHolder, i: Int) {
        if (dashList!![i].enable == 1) {
            // A missing store or service type counts as service type 0
            if (((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).service_type ?: 0) <= 3) {
                val drawable = GradientDrawable()
                // section_button_color must be a color string Color.parseColor accepts, such as
                // "#RRGGBB", or this throws.
                drawable.setColor(Color.parseColor(dashList!![i].style!!.section_button_color))
                val corner = 15.0f
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setCornerRadius(corner)
                // Reset before each read, so a row with no stored record sees an empty list and
                // hides the button instead of reusing products from an earlier bind.
                recentProductsLocal = ArrayList()
                // The Room query runs on its own thread, and join() below makes this bind wait for
                // it, so recentProductsLocal is filled before it is read a few lines down.
                val thread = Thread(object : Runnable {
                    // This is on Background Thread.
                    override fun run() {
                        // Read Records from the Table.
                        val recentlyViewedProducts: RecentlyViewedProducts? = AppDataBase.getAppDatabase(mContext).recentlyViewedDao().getRecentlyViewedProducts()
                        if (recentlyViewedProducts != null) {
                            setRecentProductsLocal(recentlyViewedProducts.recentlyViewedProducts)
                        }
                    }
                })
                thread.start()
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                if (recentProductsLocal != null) {
                    if (recentProductsLocal!!.size > 0) {
                        val params: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
                        // setMargins takes pixels, not dp; on a density-3 screen, 30px shows as
                        // 10dp.
                        params.setMargins(30, 60, 30, 0)
                        itemRowHolder.txtbtn.setLayoutParams(params)
                        val recyclerViewParams: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.getLayoutParams() as ViewGroup.MarginLayoutParams
                        recyclerViewParams.setMargins(0, 30, 0, 0)
                        itemRowHolder.recycler_view_list.setLayoutParams(recyclerViewParams)
                        itemRowHolder.txtbtn.setVisibility(View.VISIBLE)
                        itemRowHolder.viewPager.setVisibility(View.GONE)
                        itemRowHolder.backgroundLay.setVisibility(View.VISIBLE)
                        itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
                        itemRowHolder.itemTitle.setVisibility(View.VISIBLE)
                        itemRowHolder.itemTitle.setText(dashList!![i].label)
                        itemRowHolder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack))

                        // OnlyFor Recently viewed
                        val recentlyViewed: SectionListDataAdapter_RecentlyViewed = SectionListDataAdapter_RecentlyViewed(mContext, recentProductsLocal!!)
                        itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE)
                        itemRowHolder.recycler_view_list.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
                        itemRowHolder.recycler_view_list.setAdapter(recentlyViewed)
                        // Returning here skips the hide below; the button is hidden only when
                        // there are no recently viewed products.
                        return
                    }
                }
                itemRowHolder.txtbtn.setVisibility(View.GONE)
            }
        }
    }

    // CART
    private fun setCart(itemRowHolder: ItemRowHolder, i: Int) {
        // Any exception, such as a null style or an unparseable color, ends binding silently, and
        // views changed before the throw keep their new state.
        try {
            if (dashList!![i].enable == 1) {
                if (((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).service_type ?: 0) <= 3) {
                    // Missing settings count as login/signup module enabled
                    val disableLoginSignupModule = ((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0
                    if (disableLoginSignupModule == 0) {
                        val drawable = GradientDrawable()
                        drawable.setColor(Color.parseColor(baseStyle!!.button_color))
                        var cartItems: ArrayList<Product>? = null
                        // An empty cart is treated the same as a missing one, so it hides the
                        // button rather than showing an empty strip.
                        cartItems = if (SharedPreference.getInstance().getCartProductsArrayList() != null && SharedPreference.getInstance().getCartProductsArrayList().size > 0) {
                            SharedPreference.getInstance().getCartProductsArrayList()
                        } else {
                            null
                        }
                        if (cartItems != null) {
                            val params: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
                            params.setMargins(30, 30, 30, 0)
                            itemRowHolder.txtbtn.setLayoutParams(params)
                            val recyclerViewParams: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.getLayoutParams() as ViewGroup.MarginLayoutParams
                            recyclerViewParams.setMargins(0, 30, 0, 0)
                            itemRowHolder.recycler_view_list.setLayoutParams(recyclerViewParams)
                            itemRowHolder.txtbtn.setVisibility(View.VISIBLE)
                            itemRowHolder.backgroundLay.setVisibility(View.VISIBLE)
                            itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
                            itemRowHolder.itemTitle.setVisibility(View.VISIBLE)
                            itemRowHolder.itemTitle.setText(dashList!![i].label)
                            itemRowHolder.itemTitle.setTextColor(Color.BLACK)
                            itemRowHolder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
                            itemRowHolder.dashboard_btn_type.setVisibility(View.VISIBLE)
                            itemRowHolder.dashboard_btn_type.setText("Go to Cart")
                            itemRowHolder.dashboard_btn_type.setAllCaps(false)
                            itemRowHolder.dashboard_btn_type.setBackground(drawable)
                            val cart: SectionListDataAdapter_YourCart = SectionListDataAdapter_YourCart(mContext, cartItems)
                            itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE)
                            itemRowHolder.recycler_view_list.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
                            itemRowHolder.recycler_view_list.setAdapter(cart)
                            itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    (mContext as Activity).startActivity(Intent(mContext, CartActivity::class.java))
                                    Helper.closeKeyboard(mContext as Activity)
                                }
                            })
                        } else {
                            itemRowHolder.txtbtn.setVisibility(View.GONE)
                        }
                        // In the enabled path the row background is never hidden; the hides below
                        // run only when the section is disabled, the service type is above 3, or
                        // the login/signup module is disabled.
                        return
                    }
                }
            }
            itemRowHolder.backgroundLay.setVisibility(View.GONE)
            itemRowHolder.dashboard_btn_type.setVisibility(View.GONE)
        } catch (e: Exception) {
        }
    }

    // HORIZONTAL - PRODUCT WITH 1xN LAYOUT
    private fun prod1xn(itemRowHolder: ItemRowHolder, i: Int) {
        // A null or empty product list returns without touching the row, so its views keep their
        // previous state.
        val productList = this.dashList!![i].value
        if (productList != null) {
            if (productList.size > 0) {
                val params: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
                params.setMargins(30, 50, 30, 0)
                itemRowHolder.txtbtn.setLayoutParams(params)
                val recyclerViewParams: ViewGroup.MarginLayoutParams = itemRowHolder.recycler_view_list.getLayoutParams() as ViewGroup.MarginLayoutParams
                recyclerViewParams.setMargins(0, 0, 0, 0)
                itemRowHolder.recycler_view_list.setLayoutParams(recyclerViewParams)
                itemRowHolder.backgroundLay.setVisibility(View.VISIBLE)
                itemRowHolder.backgroundLay.setBackgroundResource(R.color.innerPrimaryTxtColor)
                itemRowHolder.itemTitle.setVisibility(View.VISIBLE)
                itemRowHolder.itemTitle.setText(dashList!![i].label)
                itemRowHolder.itemTitle.setTextColor(mContext.getResources().getColor(R.color.innerSecondaryTxtColor))
                itemRowHolder.dashboard_btn_type.setText(mContext.getResources().getString(R.string.viewAll))
                itemRowHolder.dashboard_btn_type.setTextColor(mContext.getResources().getColor(R.color.innerPrimaryTxtColor))
                itemRowHolder.dashboard_btn_type.setAllCaps(false)
                itemRowHolder.dashboard_btn_type.setBackgroundResource(R.drawable.view_all)
                val prod1xn: SectionListDataAdapter_Prod1xn = SectionListDataAdapter_Prod1xn(mContext, productList)
                itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE)
                itemRowHolder.recycler_view_list.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
                itemRowHolder.recycler_view_list.setAdapter(prod1xn)
            }
        }
    }

    // CHECKING VALID OR NOT
    protected fun stringToURL(urlString: String?): URL? {
        try {
            val url = URL(urlString)
            return url
        } catch (ex: MalformedURLException) {
            ex.printStackTrace()
        }
        return null
    }

    /*
    WebView Setup
     */
    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            // Throws if the selected store, its theme or its dashboard_screen is null; the
            // stripping below runs only when the flag is exactly 0, and null leaves the page
            // unchanged.
            val showWebViewHeaderFooter = SharedPreference.getInstance().getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer
            if (showWebViewHeaderFooter != null && showWebViewHeaderFooter == 0) {
                // Each snippet is its own loadUrl call, so one that throws because nothing matches
                // does not stop the ones after it; each removes at most the first matching
                // element.
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget woocommerce widget_product_search')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget woocommerce widget_recent_reviews')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('et_pb_widget widget_execphp')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByTagName('header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByTagName('footer')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsById('header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsById('footer')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('footer')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsById('.header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsById('.footer')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('.footer')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsById('#header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#header')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsById('#footer')[0];head.parentNode.removeChild(head);})()")
                view.loadUrl("javascript:(function() { var head = document.getElementsByClassName('#footer')[0];head.parentNode.removeChild(head);})()")
                // Sidebars are hidden with display 'none' rather than removed, so they stay in the
                // page.
                view.loadUrl("javascript:(function() { document.getElementsByClassName('sidebar')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementById('sidebar').style.display='none';})()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('.sidebar')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementById('.sidebar').style.display='none';})()")
                view.loadUrl("javascript:(function() { document.getElementsByClassName('#sidebar')[0].style.display='none'; })()")
                view.loadUrl("javascript:(function() { document.getElementById('#sidebar').style.display='none';})()")
            }
        }
    }

    /**
     * WebChrome Setup
     */
    inner class CustomWeChromeClient : WebChromeClient()

    override fun getItemCount(): Int {
        /**
         * A null list means zero rows, not an error.
         */
        return if (dashList != null) dashList!!.size else 0
    }

    /**
     * Replaces dashList but does not notify the adapter; the caller must trigger a refresh before
     * the new rows appear.
     */
    fun changeDataSet() {
        val thread = Thread(object : Runnable {
            // This is on Background Thread.
            override fun run() {
                // Read Records from the Table.
                dashList = AppDataBase.getAppDatabase(mContext).dashboardItemsDao().getDashboardArrayList() as java.util.ArrayList<DashboardItems>
            }
        })
        thread.start()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    //BLANK
    inner class BlankItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    //POWERDBY
    inner class PowerdbyItemRowHolder(view: View?) : RecyclerView.ViewHolder(view!!)

}
