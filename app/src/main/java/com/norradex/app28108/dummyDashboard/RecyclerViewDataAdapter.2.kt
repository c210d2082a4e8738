package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.activity.BlogCategoryListActivity
import com.norradex.app28108.Home.activity.CategoryListActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.TouchyWebView
import com.norradex.app28108.constants.Constants
import java.util.Timer
import java.util.TimerTask

// Adapter for the dashboard sections; each section's style picks the row layout it is bound with.
class RecyclerViewDataAdapter(dashboardModel: ArrayList<DashboardItems>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var NORMAL_TYPE: Int = 0;

    private val mContext: Context = context

    private var PATTERN_TYPE: Int = 1;

    private var HIDE_TYPE: Int = 3;

    private var dashboardItemsArrayList: ArrayList<DashboardItems> = dashboardModel

    private val PAGE_TYPE: Int = 4
    private val BLOG_BANNER_TYPE: Int = 5
    private val FEATURED_TYPE: Int = 6
    private val SALES_TYPE: Int = 7
    private val CMS_TYPE: Int = 9
    private val POPULAR_BLOG_TYPE: Int = 10

    private val POWERD_BY_TYPE: Int = 11
    private val SOCIAL_LINKS_TYPE: Int = 12

    inner class ItemRowHolderPages(itemView: View) : RecyclerView.ViewHolder(itemView) {
         internal var bottomRecycler: RecyclerView = itemView.findViewById(R.id.bottomListRecycler)
    }

    // Sections that are switched off get HIDE_TYPE; product and blog lists without items fall back to NORMAL_TYPE.
    override fun getItemViewType(position: Int): Int {
        // Switched-off sections get HIDE_TYPE whatever their style. Branch order matters: the
        // first view_type that matches wins, and a list-based style whose value is null or empty
        // falls through to NORMAL_TYPE.
        if (dashboardItemsArrayList!![position].enable == 1) {
            if (dashboardItemsArrayList!![position].style!!.view_type == "prod_1_2" && dashboardItemsArrayList!![position].value != null && dashboardItemsArrayList!![position].value!!.size > 0) {
                return PATTERN_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "page_nx1") {
                return PAGE_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "prod_4x1" && ((SharedPreference.getInstance().getSelectedStore() ?: StoreData())
                    .service_type ?: 0) <= 3
                && dashboardItemsArrayList!![position].value != null && dashboardItemsArrayList!![position].value!!.size > 0
            ) {
                return FEATURED_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "prod_2x2" && ((SharedPreference.getInstance().getSelectedStore() ?: StoreData())
                    .service_type ?: 0) <= 3
                && dashboardItemsArrayList!![position].value != null && dashboardItemsArrayList!![position].value!!.size > 0
            ) {
                return SALES_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "blog_2x2" && SharedPreference.getInstance().getSelectedStore()!!.service_type != 1
                && dashboardItemsArrayList!![position].value != null && dashboardItemsArrayList!![position].value!!.size > 0
            ) {
                return POPULAR_BLOG_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "blog_banner" && dashboardItemsArrayList!![position].value != null && dashboardItemsArrayList!![position].value!!.size > 0) {
                return BLOG_BANNER_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "powered_by") {
                return POWERD_BY_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "sociallinks_type") {
                return SOCIAL_LINKS_TYPE
            }
            else if (dashboardItemsArrayList!![position].style!!.view_type == "web_view") {
                return CMS_TYPE
            }
            else {
                // Banner, category, recently-viewed, cart and blog-list styles all land here and
                // are told apart later in setNormalType.
                return NORMAL_TYPE
            }
        } else {
            return HIDE_TYPE
        }
    }

    /**
     * Each cast assumes the holder was built for the same view type that getItemViewType returns
     * here. HIDE_TYPE and POWERD_BY_TYPE rows are not bound in this method.
     */
    override fun onBindViewHolder(itemRowHolder: RecyclerView.ViewHolder, position: Int) {
        var singleSectionItems: DashboardItems = dashboardItemsArrayList.get(position);
        if (getItemViewType(position) == NORMAL_TYPE) {
            setNormalType(itemRowHolder as ItemRowHolder, position, singleSectionItems)
        }
        else if (getItemViewType(position) == BLOG_BANNER_TYPE) {
            setBlogBanner(itemRowHolder as ItemBlogBannerHolder, position, singleSectionItems)
        }
        else if (getItemViewType(position) == FEATURED_TYPE) {
            prod4x1Featured(itemRowHolder as ItemRowHolderFeatured, position, singleSectionItems)
        }
        else if (getItemViewType(position) == SALES_TYPE) {
            prod2xnSaleItem(itemRowHolder as ItemRowHolderFeatured, position, singleSectionItems)
        }
        else if (getItemViewType(position) == POPULAR_BLOG_TYPE) {
            prod2xnBlog(itemRowHolder as ItemRowHolderFeatured, position, singleSectionItems)
        }
        else if (getItemViewType(position) == PATTERN_TYPE) {
            setPatternType1Ratio2(itemRowHolder as ItemRowHolder_, position, singleSectionItems)
        }
        else if (getItemViewType(position) == PAGE_TYPE) {
            setPageType(itemRowHolder as ItemRowHolderPages, position, singleSectionItems)

        }
        else if (getItemViewType(position) == SOCIAL_LINKS_TYPE) {
            socialLinkType(itemRowHolder as SocialLinksItemRowHolder)
        }
        else if (getItemViewType(position) == CMS_TYPE) {
            WEB_VIEW(itemRowHolder as CmsItemRowHolder, singleSectionItems)
        }

    }

    /**
     * Only the first entry's target_url is loaded; a null URL is passed on as an empty string.
     */
    private fun WEB_VIEW(itemRowHolder: CmsItemRowHolder, position: DashboardItems) {
        if (position.value != null && position.value!!.size > 0) {
            itemRowHolder.cmswebview.loadUrl(position.value!!.get(0).target_url ?: "")
        }
    }


    /**
     * Holders are recycled, so margins are reset and every part is hidden first. The
     * style-specific binder below then shows only what its section uses.
     */
    private fun setNormalType(itemRowHolder: ItemRowHolder, position: Int, dashboardItems: DashboardItems) {

        var layoutParams: RelativeLayout.LayoutParams? = null
        // txtbtn and dashboard_btn_type are both R.id.txtbtn, so this clears the margins of the
        // view-more button.
        layoutParams = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams!!.setMargins(0, 0, 0, 0)
        itemRowHolder.txtbtn.setLayoutParams(layoutParams)

        val marginParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
        marginParams.setMargins(0, 0, 0, 0)
        itemRowHolder.recycler_view_list.layoutParams = marginParams

        itemRowHolder.viewPager.visibility = View.GONE
        itemRowHolder.itemTitle.visibility = View.GONE
        itemRowHolder.recycler_view_list.visibility = View.GONE
        itemRowHolder.backgroundLay.visibility = View.GONE
        itemRowHolder.dashboard_btn_type.visibility = View.GONE

        // The listener is attached only when view_more is true. The button is left hidden either
        // way; it is up to the binders below to show it.
        if (dashboardItemsArrayList!!.get(position).style!!.view_more == true) {
            itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // HomeFragment.clickInProgress is shared, so while one launch is pending, taps
                    // on every section's button are dropped.
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true
                    // Checks run in this order: the blog_cat_2x2 style first, then any name
                    // containing "blog", then the cate_2xn style. Everything else opens the
                    // product list.
                    if (dashboardItems.style!!.view_type == "blog_cat_2x2") {
                        var intent = Intent(mContext, BlogCategoryListActivity::class.java)
                        val bundleAccount = Bundle()
                        intent.putExtra("categories", bundleAccount)
                        mContext!!.startActivity(intent)
                    } else {
                        // Past the blog_cat_2x2 check, name is read with !!, so these sections
                        // must carry a name.
                        if (dashboardItems.name!!.contains("blog")) {
                            var intent = Intent(mContext, BlogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                            bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                            // Only the section named exactly "sticky_blogs" opens the blog list in
                            // sticky mode.
                            if(dashboardItems.name.equals("sticky_blogs")){
                                bundle.putBoolean(Constants.STICKY, true)
                            }else{
                                bundle.putBoolean(Constants.STICKY, false)
                            }

                            intent.putExtra("blogs", bundle)
                            mContext!!.startActivity(intent)
                        } else {
                            if (dashboardItems.style!!.view_type == "cate_2xn") {
                                var intent = Intent(mContext, CategoryListActivity::class.java)
                                val bundleAccount = Bundle()
                                intent.putExtra("categories", bundleAccount)
                                mContext!!.startActivity(intent)
                            } else {
                                var intent = Intent(mContext, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                                bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)

                                intent.putExtra(Constants.DASHBOARD, bundle)
                                mContext!!.startActivity(intent)
                            }
                        }
                    }
                    // Let clicks through again after a second
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            HomeFragment.clickInProgress = false
                        }
                    }, 1000L)
                }
            })
        } else {
            itemRowHolder.dashboard_btn_type.visibility = View.GONE
        }

        // Styles not matched here keep the hidden state set above. prod_1xn is bound only for the
        // "recently_viewed_products" and "cart" sections, and the blog styles only when
        // service_type is not 1.
        if (dashboardItems.style!!.view_type == "banner") {
            setBanner(itemRowHolder, position)
        } else if (dashboardItems.style!!.view_type == "cate_2xn") {
            cat2xn(itemRowHolder, position, dashboardItems)
        } else if (dashboardItems.style!!.view_type == "prod_1xn" && dashboardItemsArrayList!!.get(
                position
            ).name == "recently_viewed_products"
        ) {
            prod1xnRecentlyViews(itemRowHolder, position)
        } else if (dashboardItems.style!!.view_type == "prod_1xn" && dashboardItemsArrayList!!.get(
                position
            ).name == "cart"
        ) {
            setCart(itemRowHolder, position)
        } else if (dashboardItems.style!!.view_type == "blog_cat_2x2" && SharedPreference.getInstance()
                .getSelectedStore()!!.service_type != 1
        ) {
            blogscat2xn(itemRowHolder, position)

        } else if (dashboardItems.style!!.view_type == "blog_1xn" && SharedPreference.getInstance()
                .getSelectedStore()!!.service_type != 1
        ) {
            blogprod1xn(itemRowHolder, position)

        }

    }

    override fun getItemCount(): Int {
        // A null list counts as no rows.
        return (if (dashboardItemsArrayList != null) dashboardItemsArrayList!!.size else 0)
    }

    /**
     * Row for NORMAL_TYPE sections. dashboard_btn_type and txtbtn look up the same view, so a
     * change made through either one affects both.
     */
    inner class ItemRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var itemTitle: TextView = itemView.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = itemView.findViewById(R.id.recycler_view_list)
        var viewPager: ViewPager = itemView.findViewById(R.id.viewpager)
        var backgroundLay: RelativeLayout = itemView.findViewById(R.id.relMain)
        var dashboard_btn_type: RelativeLayout = itemView.findViewById(R.id.txtbtn)
        var root_relative: RelativeLayout = itemView.findViewById(R.id.root_relative)
        var txtbtn: RelativeLayout = itemView.findViewById(R.id.txtbtn)
        var view_all: TextView = itemView.findViewById(R.id.view_all)

        override fun onClick(v: View) {

        }

    }

     /**
      * Row for BLOG_BANNER_TYPE sections, holding the slide pager, its dots and the three category
      * buttons.
      */
     inner class ItemBlogBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
         var recycler_view_list: RecyclerView = itemView.findViewById(R.id.recycler_view_list)
         var viewPager: ViewPager = itemView.findViewById(R.id.viewpager)
         var mSlideViewPager: ViewPager = itemView.findViewById(R.id.viewpagerBlogBanner)

         var dashboard_btn_type: RelativeLayout = itemView.findViewById(R.id.txtbtn)
         var root_relative: RelativeLayout = itemView.findViewById(R.id.root_relative)

         var category1: Button = itemView.findViewById(R.id.category1)
         var category2: Button = itemView.findViewById(R.id.category2)
         var category3: Button = itemView.findViewById(R.id.category3)

         var dotsLayout: LinearLayout = itemView.findViewById(R.id.dotsBlogBannerlayout)

         var recyclerViewBlogCat: RecyclerView = itemView.findViewById(R.id.recyclerViewBlogCat)

         override fun onClick(v: View) {

         }

    }

     /**
      * Row for PATTERN_TYPE ("prod_1_2") sections. Its title comes from R.id.category_title rather
      * than R.id.itemTitle.
      */
     inner class ItemRowHolder_(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var viewPager: ViewPager = itemView.findViewById(R.id.viewpager)
        var viewPagerBlog: ViewPager = itemView.findViewById(R.id.viewpagerBlog)
        var dashboard_btn_type: RelativeLayout = itemView.findViewById(R.id.txtbtn)
        var root_relative: RelativeLayout = itemView.findViewById(R.id.root_relative)
        var itemTitle: TextView = itemView.findViewById(R.id.category_title)
        var backgroundLay: RelativeLayout = itemView.findViewById(R.id.relMain)

         var view_all_banner: TextView = itemView.findViewById(R.id.view_all_banner)
         var view_all: TextView = itemView.findViewById(R.id.view_all)

        override fun onClick(v: View) {

        }

    }

     /**
      * Shared by FEATURED_TYPE, SALES_TYPE and POPULAR_BLOG_TYPE. Its title comes from
      * R.id.featuredTitle.
      */
     inner class ItemRowHolderFeatured(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

         var recycler_view_list: RecyclerView = itemView.findViewById(R.id.recycler_view_list)
         var viewPager: ViewPager = itemView.findViewById(R.id.viewpager)
         var dashboard_btn_type: RelativeLayout = itemView.findViewById(R.id.txtbtn)
         var root_relative: RelativeLayout = itemView.findViewById(R.id.root_relative)
         var itemTitle: TextView = itemView.findViewById(R.id.featuredTitle)
         var backgroundLay: RelativeLayout = itemView.findViewById(R.id.relMain)

         var view_all_banner: TextView = itemView.findViewById(R.id.view_all_banner)
         var view_all: TextView = itemView.findViewById(R.id.view_all)

         override fun onClick(v: View) {

         }

    }

    inner class SocialLinksItemRowHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var facebook: ImageView = itemView.findViewById(R.id.facebook)
        var instagram: ImageView = itemView.findViewById(R.id.instagram)
        var googlePlus: ImageView = itemView.findViewById(R.id.google_plus)
        var youtube: ImageView = itemView.findViewById(R.id.youtube)
    }

    /**
     * Row for CMS_TYPE ("web_view") sections. The WebView is configured once per holder, so every
     * URL bound later reuses these settings.
     */
    inner class CmsItemRowHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        lateinit var cmswebview: TouchyWebView
        init {
            cmswebview = itemView.findViewById(R.id.cmswebview)
            cmswebview.apply {
                settings.loadsImagesAutomatically = true
                // JavaScript and DOM storage are turned on for whatever page the section's
                // target_url points to.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // With the wide viewport and overview mode on, the page is zoomed out to fit the
                // row's width.
                settings.useWideViewPort = true
                settings.setAppCacheEnabled(true)
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                settings.loadWithOverviewMode = true
                webViewClient = object : WebViewClient(){
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)

                        // After the first page finishes, this client is swapped for one that
                        // returns false from shouldOverrideUrlLoading. Later links then load
                        // inside this WebView rather than being handed to another app.
                        cmswebview.webViewClient = object : WebViewClient(){
                            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                                return false
                            }
                        }
                        // The chrome client is attached only at this point, so it handles nothing
                        // during the first load.
                        webChromeClient = object : WebChromeClient(){
                            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                                super.onProgressChanged(view, newProgress)
                            }
                        }
                    }
                }

            }
        }
    }

}
