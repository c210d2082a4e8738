/*
 * Builds and binds the rows of the home dashboard list. The constructor loads stored sections on a
 * worker thread and waits for it, then appends the social links and powered-by rows.
 * getItemViewType turns each row's enable flag and style view_type into a view type code,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the row to one
 * binder per kind. Binders read colors, margins, shapes and column counts from the section style
 * and the stored store theme, then attach child adapters, pagers or a web view. Rows share the
 * list, the price formatter, the currency position, one auto-advance timer, imageUrls and
 * HomeFragment's static click flag.
 */
package com.norradex.app28108.dummyDashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.DragEvent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.activity.BlogCategoryListActivity
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.Home.activity.CategoryListActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.DashboardModel.Style
import com.norradex.app28108.ModelClasses.RecentlyViewedProducts
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.AppsSocialLinks
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.SubscriptionAddOns
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Image
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.Title
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.CircularViewPagerHandler
import com.norradex.app28108.Utils.DataCompare
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.TouchyWebView
import com.norradex.app28108.Utils.ViewPagerAdapterBanner
import com.norradex.app28108.Utils.ViewPagerAdapterBlogBanner
import com.norradex.app28108.constants.Constants
import java.net.MalformedURLException
import java.net.URL
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Dashboard rows come from the stored dashboard items, plus a "powered by" row and a social links
 * row built here, sorted with DataCompare.
 * Binds one dashboard section per row, using that section's style flags and value list to pick
 * colors, margins, layout manager and child adapter.
 * Adapter for the dashboard rows. It holds a single auto-advance timer shared by every banner row
 * it binds.
 */
class RecyclerViewDataAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Recently viewed products read by prod1xnRecentlyViews. It is reset to an empty list before
     * each read, so a missing database record leaves it empty instead of holding an earlier
     * result.
     */
    internal var recentProductsLocal: ArrayList<Product>? = null
    /**
     * Product list of the banner or blog banner bound most recently. Both banner binders overwrite
     * it before building their pager adapters, and the blog banner page listener reads its size
     * each time a page is selected.
     */
    internal var imageUrls: ArrayList<Product>? = null
    /**
     * Every banner bind cancels and purges this timer before creating a new one, so only the
     * banner bound last advances on its own. A drag event on any banner pager cancels it, which
     * stops auto-advance for all banners until the next banner bind.
     */
    internal var timer: Timer? = null

    /**
     * Replaced on each banner bind, so it always moves the pager of the latest bound banner. It is
     * assigned only inside setBanner and setBlogBanner, which is why it is lateinit.
     */
    internal lateinit var timerTask: TimerTask

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. HIDE_TYPE has no branch of its own: onCreateViewHolder gives it the blank
     * layout and onBindViewHolder binds nothing, which is how disabled sections end up as empty
     * rows.
     */
    private var NORMAL_TYPE: Int = 0
    internal var PATTERN_TYPE = 1
    internal var HIDE_TYPE = 2
    /**
     * Rows in display order. getItemCount reports its size and every binder indexes it by adapter
     * position, so its contents must match what RecyclerView was last told about.
     */
    private var dashboardItemsArrayList = ArrayList<DashboardItems>()
    /**
     * Nullable view of the same list, used by the recently viewed, cart and 1xn binders and by
     * changeDataSet. Reading returns the backing list; assigning null stores a new empty list
     * instead, so the backing field never holds null.
     */
    private var dashList: ArrayList<DashboardItems>?
        get() = dashboardItemsArrayList
        set(value) { dashboardItemsArrayList = value ?: ArrayList() }
    private var sampledashboardItemsArrayList = ArrayList<DashboardItems>()
    /**
     * Codes 3 to 10 each map to one layout in onCreateViewHolder; FEATURED_TYPE, SALES_TYPE and
     * POPULAR_BLOG_TYPE share the featured layout.
     */
    private val PAGE_TYPE = 3
    private val BLOG_BANNER_TYPE = 4
    private val FEATURED_TYPE = 5
    private val SALES_TYPE = 6
    private val CMS_TYPE = 7
    private val POPULAR_BLOG_TYPE = 8
    private val POWERD_BY_TYPE = 9
    private val SOCIAL_LINKS_TYPE = 10

    /**
     * Shared price formatter with English digits and grouping. After init it always shows two
     * decimals, so 1234.5 formats as "1,234.50" and 10 as "10.00". The currency symbol is added
     * around its output by the pattern binder, not by the formatter.
     */
    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    /**
     * Base style of the selected store's theme; it stays a default BaseStyle when no store or
     * theme is stored. Its button colors and header font feed the blog, category and cart binders.
     */
    private var baseStyle: BaseStyle = BaseStyle()
    /**
     * Page to restore for a banner pager, keyed by the pager's tag. Banner binders tag a pager
     * with its row index and, on later binds of a tagged pager, jump to the page stored here for
     * that tag instead of building a new adapter. This class reads the map but never writes to it.
     */
    var viewPageStates: HashMap<Int, Int> = HashMap()
    /**
     * Subscription add-ons of the stored store; in this class it is read in init to decide whether
     * the powered-by row is enabled.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    /**
     * Social link URLs from the store's app settings. init uses them to enable the social links
     * row, socialLinkType uses them to hide icons, and each icon's click reads the current value
     * through getSocialIcons.
     */
    private var socialIcons: AppsSocialLinks = AppsSocialLinks()
    private fun getSocialIcons() = socialIcons
    /**
     * Settings list stored in SharedPreference; init scans it once for the currency position
     * entry.
     */
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    /**
     * Where the currency symbol goes in formatted prices. "left" puts the symbol directly before
     * the number, "right" puts a space and the symbol after it, and any other value is formatted
     * like "left". It stays "left" when no matching setting is stored.
     */
    internal var currencyposition: String = "left"
    private lateinit var mCallBack: DashboardItemCallBack
    lateinit var dashboard_types: String
    private var mScroller: FixedSpeedScroller? = null
    var slidingState: Boolean = false
    var wishlistIndex = 0
    internal var recyclerView: RecyclerView? = null
    var check_activity: String = ""
    var isLogin: Boolean = false
    val VIEW_TYPE_OPTIONS = 1
    val VIEW_TYPE_DEFAULT = 0

    /**
     * Constructor steps run in this order: theme values, number format, currency position, the
     * blocking load of stored sections, then the two built rows and the sort. The built rows must
     * be in the list before sortWith so they are ordered together with the stored sections.
     */
    init {
        // Theme values are read only when both a store and its theme are stored; otherwise
        // baseStyle, subscription_add_ons and socialIcons keep their default instances.
        if ((SharedPreference.getInstance().selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null)) {
            baseStyle = SharedPreference.getInstance().selectedStore?.theme!!.base_style!!
            // Each step of the chain falls back to a default object, so a missing theme part gives
            // an empty SubscriptionAddOns or AppsSocialLinks rather than null.
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()

            socialIcons = (((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).app_settings ?: AppSettings()).app_social_links ?: AppsSocialLinks()
        }
        // Setting both minimum and maximum fraction digits to 2 fixes every price at two decimals:
        // 5 becomes "5.00" and 5.129 becomes "5.13".
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2

        wooCommerceSettingsList =
            SharedPreference.getInstance().wooCommerceSettingsList
        // The loop keeps the last matching entry. Values that are not Strings are skipped, so the
        // default "left" remains. Lowercasing with Locale.ROOT makes "RIGHT" match "right"
        // whatever the device language is.
        for (settings in wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos" && settings.value is String) {
                currencyposition = ((settings.value ?: "") as String).toLowerCase(Locale.ROOT)
            }
        }

        // Load the stored dashboard items, waiting for the query to finish
        val thread1: Thread = object : Thread() {
            override fun run() {
                try {
                    // If the query throws, including a failed cast of its result to ArrayList, the
                    // list keeps its initial empty ArrayList and the adapter ends up with only the
                    // two rows built below.
                    dashboardItemsArrayList =
                        AppDataBase.getAppDatabase(mContext).dashboardItemsDao()
                            .getDashboardArrayList() as ArrayList<DashboardItems>
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("dashboard recycler issue: ", Unit.toString())
                }


            }
        }
        // The query runs on its own thread, but join makes the constructor wait for it, so the
        // list is complete before its size is counted and the built rows are appended.
        thread1.start()

        try {
            // An interrupt ends the wait early; the stack trace is printed and construction
            // continues with whatever the list holds at that moment.
            thread1.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Number of stored sections before the two built rows are added; both built positions are
        // derived from it.
        val count = dashboardItemsArrayList.size;

        // The built rows carry only a style, enable flag, position and name; they have no value
        // list, and getItemViewType matches them by view_type alone.
        val powerByItems = DashboardItems()
        val powerByStyle = Style()
        powerByStyle.view_type = "powered_by"
        powerByItems.style = powerByStyle
        // The "powered by" row is enabled only when the white label status is 0
        if (subscription_add_ons.white_label_feature?.status != 0) {
            // A missing white label feature or a null status also compares as not 0, so either one
            // disables the row as well.
            powerByItems.enable = 0
        } else {
            powerByItems.enable = 1
        }
        // Positions are strings. With 12 stored sections the powered-by row gets "13" and the
        // social links row "14"; DataCompare then decides the final order of the whole list.
        powerByItems.position = (count + 1).toString()
        powerByItems.name = "poweredby"

        val socialLinksItems = DashboardItems()
        val socialLinksStyle = Style()
        socialLinksStyle.view_type = "sociallinks_type"
        socialLinksItems.style = socialLinksStyle
        // The row is enabled only if at least one link contains "http"; links that are all empty,
        // or that all lack "http", leave it disabled. A null link does not count as empty in this
        // first test, because a null String never equals "", but it reads as "" in the second
        // test.
        if (socialIcons.facebook.equals("") && socialIcons.googlePlus.equals("") && socialIcons.linkedin.equals("") &&
            socialIcons.instagram.equals("") && socialIcons.twitter.equals("") &&
            socialIcons.youtube.equals("") && socialIcons.pintrest.equals("") &&
            socialIcons.tumblr.equals("")
        ) {
            socialLinksItems.enable = 0
        } else if ((socialIcons.facebook ?: "").contains("http") || (socialIcons.googlePlus
                ?: "").contains("http") || (socialIcons.linkedin
                ?: "").contains("http") || (socialIcons.instagram
                ?: "").contains("http") || (socialIcons.twitter
                ?: "").contains("http") || (socialIcons.youtube
                ?: "").contains("http") || (socialIcons.pintrest
                ?: "").contains("http") || (socialIcons.tumblr
                ?: "").contains("http")
        ) {
            socialLinksItems.enable = 1
        } else {
            socialLinksItems.enable = 0
        }
        socialLinksItems.position = (count + 2).toString()
        socialLinksItems.name = "SocialLinks"

        // Social links is added before powered-by; the sort below then places both among the
        // stored sections.
        dashboardItemsArrayList.add(socialLinksItems)
        dashboardItemsArrayList.add(powerByItems)

        dashboardItemsArrayList.sortWith(DataCompare.Companion)

    }

    /**
     * Marks generic section holders as not recyclable when they appear, so RecyclerView keeps them
     * out of its pool instead of reusing one for another position. The pager tag and adapter that
     * setBanner puts on such a holder therefore stay with it. Other holder types are recycled
     * normally.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemRowHolder) {
            holder.setIsRecyclable(false)
        }
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Inflates one layout per view type code. Any code without a branch here, including HIDE_TYPE,
     * falls through to the blank layout and an empty holder at the end.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {

        if (i == PATTERN_TYPE) {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_, null)

            return ItemRowHolder_(v)
        }
        if (i == NORMAL_TYPE) {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item, null)

            return ItemRowHolder(v)
        }
        // These three types share the featured layout and holder class; only their binders differ
        // in what they put into it.
        if (i == FEATURED_TYPE || i == SALES_TYPE || i == POPULAR_BLOG_TYPE) {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.featured_item_list, null)

            return ItemRowHolderFeatured(v)
        }

        if (i == PAGE_TYPE) {

            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_pages, null)

            return ItemRowHolderPages(v)
        }

        if (i == BLOG_BANNER_TYPE) {

            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.blog_banner_item, null)

            return ItemBlogBannerHolder(v)
        }

        if (i == CMS_TYPE) {

            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.cms_layout, null)

            return CmsItemRowHolder(v)
        }

        if (i == POWERD_BY_TYPE) {

            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.powered_by_layout, null)

            return PowerdbyItemRowHolder(v)
        }

        if (i == SOCIAL_LINKS_TYPE) {

            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.bottom_social_buttons, null)

            return SocialLinksItemRowHolder(v)
        }

        // Reached for HIDE_TYPE and any other code not handled above.
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.blank_layout, null)

        return BlankItemRowHolder(v)

    }

    // Sections that are switched off get HIDE_TYPE; product and blog lists without items fall back to NORMAL_TYPE.
    override fun getItemViewType(position: Int): Int {
        // Branches are tried in order and the first match wins. Example: an enabled "prod_4x1"
        // section with three products and a stored service_type of 2 gives FEATURED_TYPE; with
        // service_type 5 it falls through to NORMAL_TYPE, and setNormalType has no branch for it,
        // so the row shows nothing. A missing store or service type counts as 0 in the product
        // checks.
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
                return NORMAL_TYPE
            }
        } else {
            return HIDE_TYPE
        }
    }

    /**
     * Dispatches on the same view type that chose the holder, so each cast matches the holder
     * created for that code. getItemViewType is computed again for each test. POWERD_BY_TYPE and
     * HIDE_TYPE have no branch, so their layouts are shown exactly as inflated.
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
     * Loads the first value's target_url into the row's web view; a null URL becomes the empty
     * string and a section with no values leaves the view as it was. The web view's client and
     * settings come from CmsItemRowHolder.
     */
    private fun WEB_VIEW(itemRowHolder: CmsItemRowHolder, dashboardItems: DashboardItems) {
        if (dashboardItems.value != null && dashboardItems.value!!.size > 0) {
            itemRowHolder.cmswebview.loadUrl(dashboardItems.value!!.get(0).target_url ?: "")
        }
    }


    /**
     * Binds NORMAL_TYPE rows, which all share ItemRowHolder. It first clears the title-button and
     * list margins and hides every part of the holder, then the branch for the section's view_type
     * turns on only what it needs. A view_type without a branch, or a blog section under service
     * type 1, therefore stays fully hidden.
     */
    private fun setNormalType(itemRowHolder: ItemRowHolder, position: Int, dashboardItems: DashboardItems) {

        var layoutParams: RelativeLayout.LayoutParams? = null
        layoutParams = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams!!.setMargins(0, 0, 0, 0)
        itemRowHolder.txtbtn.setLayoutParams(layoutParams)

        val marginParams = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
        marginParams.setMargins(0, 0, 0, 0)
        itemRowHolder.recycler_view_list.layoutParams = marginParams

        // Everything starts hidden, so a branch below that does not show a part leaves it hidden
        // for this row.
        itemRowHolder.viewPager.visibility = View.GONE
        itemRowHolder.itemTitle.visibility = View.GONE
        itemRowHolder.recycler_view_list.visibility = View.GONE
        itemRowHolder.backgroundLay.visibility = View.GONE
        itemRowHolder.dashboard_btn_type.visibility = View.GONE

        // The view-all listener is attached whenever view_more is true, but the button stays
        // hidden here; the type binders below decide whether to show it. Routing: "blog_cat_2x2"
        // opens the blog category list; a name containing "blog" opens the blog list, marked
        // sticky only for "sticky_blogs"; "cate_2xn" opens the category list; anything else opens
        // the product list for this section's name and label.
        if (dashboardItemsArrayList!!.get(position).style!!.view_more == true) {
            itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // clickInProgress is a static flag in HomeFragment that other dashboard clicks
                    // also check. While it is set, taps are ignored, so a quick double tap opens
                    // only one screen.
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true
                    if (dashboardItems.style!!.view_type == "blog_cat_2x2") {
                        var intent = Intent(mContext, BlogCategoryListActivity::class.java)
                        val bundleAccount = Bundle()
                        intent.putExtra("extra", bundleAccount)
                        mContext!!.startActivity(intent)
                    } else {
                        if (dashboardItems.name!!.contains("blog")) {
                            var intent = Intent(mContext, BlogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                            bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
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
                                intent.putExtra("extra", bundleAccount)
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
                        // The reset runs on the Timer's own background thread, not the main
                        // thread, and a new Timer is created for every click.
                        override fun run() {
                            HomeFragment.clickInProgress = false
                        }
                    }, 1000L)
                }
            })
        } else {
            itemRowHolder.dashboard_btn_type.visibility = View.GONE
        }

        // Exactly one binder runs per row. "prod_1xn" is handled only for the
        // "recently_viewed_products" and "cart" section names; other 1xn sections get nothing
        // here.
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
            // Blog category and blog list sections are skipped under service type 1; the !! on the
            // stored store needs a selected store.
            blogscat2xn(itemRowHolder, position)

        } else if (dashboardItems.style!!.view_type == "blog_1xn" && SharedPreference.getInstance()
                .getSelectedStore()!!.service_type != 1
        ) {
            blogprod1xn(itemRowHolder, position)

        }

    }

    /**
     * Counts every row, disabled ones included, plus the two rows built in init; disabled rows
     * still get a blank view.
     */
    override fun getItemCount(): Int {
        return (if (dashboardItemsArrayList != null) dashboardItemsArrayList!!.size else 0)
    }

    // Hides each social icon without a usable link and opens the link in a custom tab on click.
    private fun socialLinkType(itemRowHolder: SocialLinksItemRowHolder) {
        // Using or rather than || evaluates both sides. A null link does not equal "" but also has
        // no "http", so it is hidden too. This method only ever hides icons; it never sets one
        // back to visible.
        if (socialIcons.facebook.equals("") or !(socialIcons.facebook ?: "").contains("http")) {
            if (itemRowHolder.facebook != null) {
                itemRowHolder.facebook!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.googlePlus.equals("") or !(socialIcons.googlePlus ?: "").contains("http")) {
            if (itemRowHolder.googlePlus != null) {
                itemRowHolder.googlePlus!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.linkedin.equals("") or !(socialIcons.linkedin ?: "").contains("http")) {
            if (itemRowHolder.linkdIn != null) {
                itemRowHolder.linkdIn!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.instagram.equals("") or !(socialIcons.instagram ?: "").contains("http")) {
            if (itemRowHolder.instagram != null) {
                itemRowHolder.instagram!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.twitter.equals("") or !(socialIcons.twitter ?: "").contains("http")) {
            if (itemRowHolder.twitter != null) {
                itemRowHolder.twitter!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.pintrest.equals("") or !(socialIcons.pintrest ?: "").contains("http")) {
            if (itemRowHolder.pintrest != null) {
                itemRowHolder.pintrest!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.youtube.equals("") or !(socialIcons.youtube ?: "").contains("http")) {
            if (itemRowHolder.youtube != null) {
                itemRowHolder.youtube!!.setVisibility(View.GONE)
            }
        }
        if (socialIcons.tumblr.equals("") or !(socialIcons.tumblr ?: "").contains("http")) {
            if (itemRowHolder.tumbLr != null) {
                itemRowHolder.tumbLr!!.setVisibility(View.GONE)
            }
        }
        // Listeners go on every icon present in the layout, hidden or not. Each reads its link
        // through getSocialIcons at tap time and opens it in a Custom Tab built with default
        // options.
        if (itemRowHolder.facebook != null) {
            itemRowHolder.facebook!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().facebook)
                    )
                }
            })
        }
        if (itemRowHolder.googlePlus != null) {
            itemRowHolder.googlePlus!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().googlePlus)
                    )
                }
            })
        }
        if (itemRowHolder.linkdIn != null) {
            itemRowHolder.linkdIn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().linkedin)
                    )
                }
            })
        }
        if (itemRowHolder.instagram != null) {
            itemRowHolder.instagram!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().instagram)
                    )
                }
            })
        }
        if (itemRowHolder.twitter != null) {
            itemRowHolder.twitter!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().twitter)
                    )
                }
            })
        }
        if (itemRowHolder.pintrest != null) {
            itemRowHolder.pintrest!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().pintrest)
                    )
                }
            })
        }
        if (itemRowHolder.youtube != null) {
            itemRowHolder.youtube!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().youtube)
                    )
                }
            })
        }
        if (itemRowHolder.tumbLr != null) {
            itemRowHolder.tumbLr!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(
                        mContext!!,
                        Uri.parse(getSocialIcons().tumblr)
                    )
                }
            })
        }
    }

    /**
     * Binds a vertical list of pages. With more than four pages, the first five plus a trailing
     * entry are shown through sectionListDataAdapter; with one to four pages, the section's own
     * list is shown through menu_list. A null or empty list leaves the recycler without a new
     * adapter.
     */
    private fun setPageType(
        itemRowHolder: ItemRowHolderPages,
        i: Int,
        dashboardItems: DashboardItems
    ) {
        val mainList: ArrayList<Product>
        val items: ArrayList<Product>
        val menu_list: SectionListDataAdapter_BottomMenu_list?
        mainList = ArrayList()
        items = ArrayList()
        // menu_list wraps the section's own list, or an empty list when there are no values; it is
        // attached only in the one-to-four branch below.
        if (dashboardItems.value == null || dashboardItems.value!!.isEmpty()) {
            menu_list = if (mContext != null) SectionListDataAdapter_BottomMenu_list(
                mContext!!, ArrayList()
            ) else null
        } else {
            menu_list = if (mContext != null) SectionListDataAdapter_BottomMenu_list(
                mContext!!, dashboardItems.value!!
            ) else null
        }
        // This adapter receives items while it is still empty; the loop below fills that same list
        // object before the adapter is attached.
        val sectionListDataAdapter = if (mContext != null) SectionListDataAdapter_BottomMenu_list(
            mContext!!, items
        ) else null
        itemRowHolder.bottomRecycler.setLayoutManager(
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        )
        if (dashboardItems.value != null) {
            var j: Int
            // Example: with 7 pages the loop adds indexes 0 to 4, so items holds 5 pages and the
            // size check that follows adds the trailing entry as a sixth. With exactly 5 pages the
            // same happens.
            if (dashboardItems.value!!.size > 4) {
                j = 0
                while (j <= 4) {
                    items.add(dashboardItems.value!!.get(j))
                    j++
                }
                if (items.size > 4) {
                    // The trailing entry is a Product with no images and quantity 0.
                    val product = Product(ArrayList<Image>(), "", "")
                    product.quantity = 0
                    (product.title ?: Title()).rendered = "See All Pages"
                    items.add(product)
                }
                itemRowHolder.bottomRecycler.setAdapter(sectionListDataAdapter)
            } else {
                if (dashboardItems.value != null && !dashboardItems.value!!
                        .isEmpty()
                ) {
                    val product2 = Product(ArrayList<Image>(), "", "")
                    product2.quantity = 0
                    (product2.title ?: Title()).rendered = "See All Pages"
                    mainList.add(product2)
                    // One to four pages: the recycler shows menu_list over the section's own list.
                    itemRowHolder.bottomRecycler.setAdapter(menu_list)
                }
            }
        }
    }

    // Binds a section with up to three products: names, images, stock state,
    // sale labels, prices, ratings and the clicks that open the product details.
    private fun setPatternType1Ratio2(
        itemRowHolder: ItemRowHolder_,
        position: Int,
        dashboardItems: DashboardItems?
    ) {
        // Only reached for "prod_1_2" sections with at least one product, as getItemViewType
        // checks, so value[0] exists; products two and three are bound only when the list is long
        // enough.
        dashboardItems?.let {
            // Rounded background for the view-all card, filled with the section button color; it
            // is applied only when the button is shown.
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = 15f
            gd.setColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_color)))
            // The view-all button shows only when view_more is true, the section is enabled and it
            // has products; every other case hides it. Its click opens the product list for this
            // section and, unlike the image clicks, has no double-tap guard.
            if (dashboardItemsArrayList!![position].style!!.view_more) {
                if (dashboardItemsArrayList!![position].enable == 1) {
                    if (!dashboardItems.value!!.isNullOrEmpty()) {
                        itemRowHolder.newPro_Lay.visibility = View.VISIBLE
                        itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.VISIBLE
                        itemRowHolder.dashboard_newlyPro_btn_type.text =
                            mContext.resources.getString(R.string.viewAll)
                        itemRowHolder.dashboard_newlyPro_btn_type.isAllCaps = false

                        itemRowHolder.newCard.background = gd
                        itemRowHolder.dashboard_newlyPro_btn_type.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    dashboardItemsArrayList!![position].style!!.section_button_text_color
                                )
                            )
                        )
                        itemRowHolder.newPro_Lay.setBackgroundColor(
                            Color.parseColor(
                                Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_bg_color)
                            )
                        )
                        itemRowHolder.newlyProduct_itemTitle.setTextColor(
                            Color.parseColor(
                                Helper.colorcodeverify(
                                    dashboardItemsArrayList!![position].style!!.section_heading_color
                                )
                            )
                        )
                        itemRowHolder.dashboard_newlyPro_btn_type.setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {

                                val intent = Intent(mContext, ProductsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                                bundle.putString(
                                    Constants.SECTION_NAME_LABEL,
                                    dashboardItems.label
                                )
                                intent.putExtra(Constants.DASHBOARD, bundle)
                                mContext.startActivity(intent)
                            }
                        })
                    } else {
                        itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
                    }
                } else {
                    itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
                }
            } else {
                itemRowHolder.dashboard_newlyPro_btn_type.visibility = View.GONE
            }
            itemRowHolder.newlyProduct_itemTitle.text = dashboardItems.label

            // Product names may hold HTML entities or tags; Html.fromHtml turns them into plain
            // text, using the flagged overload from Android N on, where the older one is
            // deprecated.
            val productNameProduct1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(dashboardItems.value!![0].name, Html.FROM_HTML_MODE_LEGACY)
                    .toString()
            } else {
                Html.fromHtml(dashboardItems.value!![0].name).toString()
            }

            itemRowHolder.newly_product_productName_1.text = productNameProduct1

            // The URLs stay null for a product without images; Glide then shows the placeholder.
            // The same values are passed to the details screen when an image is tapped.
            var imageUrl1: String? = null
            var imageUrl2: String? = null
            var imageUrl3: String? = null

            // for product-1

            if (!dashboardItems.value?.get(0)?.images.isNullOrEmpty()) {
                // The first image's src is used as it stands unless it is "", which leaves
                // imageUrl1 as "".
                if (dashboardItems.value?.get(0)?.images?.get(0)?.src != "") {
                    imageUrl1 = dashboardItems.value?.get(0)?.images?.get(0)?.src
                } else if (dashboardItems.value?.get(0)?.images?.get(0)?.src != "") {
                    imageUrl1 = dashboardItems.value?.get(0)?.images?.get(0)?.src
                } else {
                    imageUrl1 = ""
                }
            }

            // Stock state is shown when the store setting is 1 or missing: an out-of-stock product
            // gets its label and its block faded to 20% opacity. For any other setting value the
            // label and opacity are left as the layout or a previous bind set them.
            if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
            ) {
                if (dashboardItems.value?.get(0)?.stock_status == "outofstock") {
                    itemRowHolder.outofstock_product_one.visibility = View.VISIBLE
                    itemRowHolder.lay_one.alpha = 0.2F
                } else {
                    itemRowHolder.outofstock_product_one.visibility = View.GONE
                    itemRowHolder.lay_one.alpha = 1.0F
                }
            }

            // Pricing splits on product_type. A "variation" product on sale hides the original
            // price and shows its min/max range or single price; any other product on sale shows
            // the regular price struck through next to the sale price.
            if (dashboardItems.value?.get(0)?.product_type == "variation") {
                if (dashboardItems.value?.get(0)?.onSale!!) {
                    itemRowHolder.saleRelate_1.visibility = View.VISIBLE
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.VISIBLE
                    // The percentage label is tried only for type "simple"; other types on sale
                    // get the plain sale text at 8dp.
                    if (dashboardItems.value?.get(0)?.type == "simple") {
                        try {
                            // A null percentage throws on !! before equals runs, and the outer
                            // catch turns that into the plain sale label. "0" or "", or a store
                            // setting other than 1 for show_discount_percentage_bool, also give
                            // the plain label; only a setting of 1 with a numeric percentage
                            // reaches the formatted label at 9dp.
                            if (dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    null
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    "0"
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    ""
                                )
                            ) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else {
                                try {
                                    // Rounds to a whole percent and drops the trailing ".0". For
                                    // example, "12.6" formats to "13", parses to 13.0, and becomes
                                    // the label "13% \n OFF", split over two lines. A percentage
                                    // that is not numeric throws here and gets the plain sale
                                    // label.
                                    val discount = String.format(
                                        "%.0f",
                                        dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.toDouble()
                                    )
                                    val decimalPer = discount.toDouble()
                                    itemRowHolder.newly_Pord_SaleLabel_1.text =
                                        "$decimalPer".replace(".0", "") + "% \n OFF"
                                    itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        9F
                                    )
                                    itemRowHolder.offLabel_1.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    itemRowHolder.newly_Pord_SaleLabel_1.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_1.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            itemRowHolder.newly_Pord_SaleLabel_1.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_1.visibility = View.GONE
                        }
                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_1.text = mContext.getString(R.string.sale)
                        itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8F
                        )
                        itemRowHolder.offLabel_1.visibility = View.GONE
                    }
                    // Variation sale prices show no struck-through original; only the range or
                    // single price below is shown.
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.GONE
                    // Min and max are compared as strings, so "10" and "10.00" count as different.
                    // Two null values both become "null" and count as equal. When equal, price_
                    // alone is shown, or nothing when it is blank. Otherwise, for example, min 10
                    // and max 25 with symbol "$" on the left read "$" + f(10) + " - " + "$" + f(25).
                    if (dashboardItems.value?.get(0)?.prod_min_price_.toString() == dashboardItems.value?.get(
                            0
                        )?.prod_max_price_.toString()
                    ) {
                        // When min and max match, price_ is shown alone. Example: price_ "19.9"
                        // with "left" and symbol "$" reads "$19.90"; with "right" it reads "19.90
                        // $".
                        if (dashboardItems.value?.get(0)?.price_.isNullOrBlank())
                            itemRowHolder.newly_productSalePrice_1.text = ""
                        else if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    } else {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )
                        else if (currencyposition == "right")
                            // Right placement example: min 10 and max 25 with symbol "$" read
                            // "10.00 $ - 25.00 $", with the symbol after each number.
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                    dashboardItems.value?.get(
                                        0
                                    )?.prod_max_price_?.toDouble()
                                ) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )

                    }

                } else {
                    // Variation not on sale: sale and original labels are hidden and the same
                    // range-or-single price rule as above applies.
                    itemRowHolder.saleRelate_1.visibility = View.GONE
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.GONE
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.GONE
                    if (dashboardItems.value?.get(0)?.prod_min_price_.toString() == dashboardItems.value?.get(
                            0
                        )?.prod_max_price_.toString()
                    ) {
                        if (dashboardItems.value?.get(0)?.price_.isNullOrBlank())
                            itemRowHolder.newly_productSalePrice_1.text = ""
                        else if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    } else {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                    dashboardItems.value?.get(
                                        0
                                    )?.prod_max_price_?.toDouble()
                                ) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                    dashboardItems.value?.get(0)?.prod_max_price_?.toDouble()
                                )

                    }
                }
            } else {
                // Products that are not variations use the same sale label rules, but pricing
                // comes from the regular and sale prices.
                if (dashboardItems.value?.get(0)?.onSale!!) {
                    itemRowHolder.saleRelate_1.visibility = View.VISIBLE
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.VISIBLE
                    if (dashboardItems.value?.get(0)?.type == "simple") {
                        try {
                            if (dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    null
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    "0"
                                ) || dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.equals(
                                    ""
                                )
                            ) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                itemRowHolder.newly_Pord_SaleLabel_1.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_1.visibility = View.GONE
                            } else {
                                try {
                                    val discount = String.format(
                                        "%.0f",
                                        dashboardItems.value?.get(0)?.ams_product_discount_percentage!!.toDouble()
                                    )
                                    val decimalPer = discount.toDouble()
                                    itemRowHolder.newly_Pord_SaleLabel_1.text =
                                        "$decimalPer".replace(".0", "") + "% \n OFF"
                                    itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        9F
                                    )
                                    itemRowHolder.offLabel_1.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    itemRowHolder.newly_Pord_SaleLabel_1.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_1.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            itemRowHolder.newly_Pord_SaleLabel_1.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_1.visibility = View.GONE
                        }

                    } else {
                        itemRowHolder.newly_Pord_SaleLabel_1.text = mContext.getString(R.string.sale)
                        itemRowHolder.newly_Pord_SaleLabel_1.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8F
                        )
                        itemRowHolder.offLabel_1.visibility = View.GONE
                    }
                    // The original price is struck through by adding STRIKE_THRU_TEXT_FLAG to the
                    // view's existing paint flags; a blank regularPrice_ leaves the view's earlier
                    // text in place.
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.VISIBLE
                    itemRowHolder.newly_productOriginalPrice_1.paintFlags =
                        itemRowHolder.newly_productOriginalPrice_1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    if (!dashboardItems.value?.get(0)?.regularPrice_.isNullOrBlank()) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productOriginalPrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.regularPrice_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productOriginalPrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productOriginalPrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.regularPrice_?.toDouble())
                    }
                    // The sale price falls back to price_ when salePrice_ is blank. Example with
                    // "left" and "$": regularPrice_ "50", salePrice_ "" and price_ "40" show
                    // "$50.00" struck through beside "$40.00".
                    if (!dashboardItems.value?.get(0)?.salePrice_.isNullOrBlank()) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.salePrice_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.salePrice_?.toDouble())
                    } else {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    }
                } else {
                    // Not on sale: only price_ is shown, or nothing when it is blank.
                    itemRowHolder.saleRelate_1.visibility = View.GONE
                    itemRowHolder.newly_Pord_SaleLabel_1.visibility = View.GONE
                    itemRowHolder.newly_productOriginalPrice_1.visibility = View.GONE
                    if (!dashboardItems.value?.get(0)?.price_.isNullOrBlank()) {
                        if (currencyposition == "left")
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                        else if (currencyposition == "right")
                            itemRowHolder.newly_productSalePrice_1.text =
                                f.format(dashboardItems.value?.get(0)?.price_?.toDouble()) + " " + Constants.currencySymbol
                        else
                            itemRowHolder.newly_productSalePrice_1.text =
                                Constants.currencySymbol + f.format(dashboardItems.value?.get(0)?.price_?.toDouble())
                    } else {
                        itemRowHolder.newly_productSalePrice_1.text = ""
                    }

                }
            }

            // Glide loads the image asynchronously and shows the placeholder while loading and on
            // failure; a null URL also ends in the placeholder.
            Glide.with(mContext)
                .load(imageUrl1)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(itemRowHolder.newly_product_img_1)

            // A blank rating hides the stars; otherwise the text is parsed as a float, so "4.50"
            // fills 4.5 stars.
            if (dashboardItems.value?.get(0)?.averageRating.isNullOrBlank())
                itemRowHolder.prodRating_1.visibility = View.GONE
            else {
                itemRowHolder.prodRating_1.visibility = View.VISIBLE
                itemRowHolder.prodRating_1.rating =
                    dashboardItems.value?.get(0)?.averageRating?.toFloat()!!
            }
            // The second block shows only with at least two products; otherwise averageRatingLay
            // becomes INVISIBLE, which keeps its space in the layout, unlike GONE.
            if (dashboardItems.value?.size!! > 1) {
                itemRowHolder.averageRatingLay.visibility = View.VISIBLE

                val productNameProduct2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(dashboardItems.value!![1].name, Html.FROM_HTML_MODE_LEGACY)
                        .toString()
                } else {
                    Html.fromHtml(dashboardItems.value!![1].name).toString()
                }

                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                    || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
                ) {
                    // Product two follows the same stock rule as product one, with its own label
                    // and block.
                    if (dashboardItems.value?.get(1)?.stock_status == "outofstock") {
                        itemRowHolder.outofstock_product_two.visibility = View.VISIBLE
                        itemRowHolder.lay_two.alpha = 0.2F
                    } else {
                        itemRowHolder.outofstock_product_two.visibility = View.GONE
                        itemRowHolder.lay_two.alpha = 1.0F
                    }
                }


                itemRowHolder.newly_product_productName_2.text = productNameProduct2

                // for product-2
                if (!dashboardItems.value?.get(1)?.images.isNullOrEmpty()) {
                    // Same image rule as product one: the first src as it stands, or "" when it is
                    // "".
                    if (dashboardItems.value?.get(1)?.images?.get(0)?.src != "") {
                        imageUrl2 = dashboardItems.value?.get(1)?.images?.get(0)?.src
                    } else if (dashboardItems.value?.get(1)?.images?.get(0)?.src != "") {
                        imageUrl2 = dashboardItems.value?.get(1)?.images?.get(0)?.src
                    } else {
                        imageUrl2 = ""
                    }
                }

                // Product two repeats product one's sale and price rules with its own views.
                if (dashboardItems.value?.get(1)?.product_type == "variation") {
                    if (dashboardItems.value?.get(1)?.onSale!!) {
                        itemRowHolder.saleRelate_2.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(1)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else {
                                    try {
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_2.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_2.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        itemRowHolder.newly_Pord_SaleLabel_2.text =
                                            mContext.getString(R.string.sale)
                                        itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            8F
                                        )
                                        itemRowHolder.offLabel_2.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_2.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_2.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_2.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_2.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                        if (dashboardItems.value?.get(1)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                1
                            )?.prod_max_price_.toString()
                        ) {
                            if (dashboardItems.value?.get(1)?.price_.isNullOrBlank())
                                itemRowHolder.newly_productSalePrice_2.text = ""
                            else if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            1
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )

                        }


                    } else {
                        itemRowHolder.saleRelate_2.visibility = View.GONE
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.GONE
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                        if (dashboardItems.value?.get(1)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                1
                            )?.prod_max_price_.toString()
                        ) {
                            if (dashboardItems.value?.get(1)?.price_.isNullOrBlank())
                                itemRowHolder.newly_productSalePrice_2.text = ""
                            else if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            1
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(1)?.prod_max_price_?.toDouble()
                                    )

                        }
                    }
                } else {
                    // Non-variation pricing for product two, as for product one.
                    if (dashboardItems.value?.get(1)?.onSale!!) {
                        itemRowHolder.saleRelate_2.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(1)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_2.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_2.visibility = View.GONE
                                } else {
                                    try {
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(1)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_2.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_2.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        itemRowHolder.newly_Pord_SaleLabel_2.text =
                                            mContext.getString(R.string.sale)
                                        itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            8F
                                        )
                                        itemRowHolder.offLabel_2.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_2.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_2.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_2.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_2.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_2.visibility = View.GONE
                        }
                        // Struck-through regular price for product two, shown only when
                        // regularPrice_ is not blank.
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.VISIBLE
                        itemRowHolder.newly_productOriginalPrice_2.paintFlags =
                            itemRowHolder.newly_productOriginalPrice_2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (!dashboardItems.value?.get(1)?.regularPrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productOriginalPrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.regularPrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productOriginalPrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productOriginalPrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.regularPrice_?.toDouble())

                        }
                        if (!dashboardItems.value?.get(1)?.salePrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.salePrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.salePrice_?.toDouble())

                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                        }
                    } else {
                        itemRowHolder.saleRelate_2.visibility = View.GONE
                        itemRowHolder.newly_Pord_SaleLabel_2.visibility = View.GONE
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                        if (!dashboardItems.value?.get(1)?.price_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_2.text =
                                    f.format(dashboardItems.value?.get(1)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_2.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(1)?.price_?.toDouble())

                        } else {
                            itemRowHolder.newly_productSalePrice_2.text = ""
                        }

                    }
                }

                // Runs after the pricing branches and overrides them for product two: a price_
                // that parses to zero shows "0.00" with no currency symbol and hides the original
                // price, and a blank price_ clears the price text. Product one has no such step.
                if (!dashboardItems.value?.get(1)?.price_.isNullOrBlank()) {
                    if (dashboardItems.value?.get(1)?.price_!!.toFloat() == 0f) {
                        itemRowHolder.newly_productSalePrice_2.text = "0.00"
                        itemRowHolder.newly_productOriginalPrice_2.visibility = View.GONE
                    }
                } else {
                    itemRowHolder.newly_productSalePrice_2.text = ""
                }

                // Same placeholder handling as the first image.
                Glide.with(mContext)
                    .load(imageUrl2)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(itemRowHolder.newly_product_img_2)

                if (dashboardItems.value?.get(1)?.averageRating.isNullOrBlank())
                    itemRowHolder.prodRating_2.visibility = View.GONE
                else {
                    itemRowHolder.prodRating_2.visibility = View.VISIBLE
                    itemRowHolder.prodRating_2.rating =
                        dashboardItems.value?.get(1)?.averageRating?.toFloat()!!
                }
            } else {
                itemRowHolder.averageRatingLay.visibility = View.INVISIBLE
            }
            // The third block follows the same rules; with fewer than three products lay3 becomes
            // INVISIBLE and keeps its space.
            if (dashboardItems.value?.size!! > 2) {
                itemRowHolder.lay3.visibility = View.VISIBLE
                val productNameProduct3 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(dashboardItems.value!![2].name, Html.FROM_HTML_MODE_LEGACY)
                        .toString()
                } else {
                    Html.fromHtml(dashboardItems.value!![2].name).toString()
                }

                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == 1
                    || SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_out_of_stock_bool == null
                ) {
                    if (dashboardItems.value?.get(2)?.stock_status == "outofstock") {
                        itemRowHolder.outofstock_product_three.visibility = View.VISIBLE
                        itemRowHolder.lay_three.alpha = 0.2F
                    } else {
                        itemRowHolder.outofstock_product_three.visibility = View.GONE
                        itemRowHolder.lay_three.alpha = 1.0F
                    }
                }


                itemRowHolder.newly_product_productName_3.text = productNameProduct3

                if (!dashboardItems.value?.get(2)?.images.isNullOrEmpty()) {
                    // Same image rule as the other two products.
                    if (dashboardItems.value?.get(2)?.images?.get(0)?.src != "") {
                        imageUrl3 = dashboardItems.value?.get(2)?.images?.get(0)?.src
                    } else if (dashboardItems.value?.get(2)?.images?.get(0)?.src != "") {
                        imageUrl3 = dashboardItems.value?.get(2)?.images?.get(0)?.src
                    } else {
                        imageUrl3 = ""
                    }
                }

                // Product three repeats product one's sale and price rules with its own views.
                if (dashboardItems.value?.get(2)?.product_type == "variation") {
                    if (dashboardItems.value?.get(2)?.onSale!!) {
                        itemRowHolder.saleRelate_3.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(2)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else {
                                    try {
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_3.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_3.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        itemRowHolder.newly_Pord_SaleLabel_3.text =
                                            mContext.getString(R.string.sale)
                                        itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            8F
                                        )
                                        itemRowHolder.offLabel_3.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_3.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_3.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_3.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_3.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE
                        if (dashboardItems.value?.get(2)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                2
                            )?.prod_max_price_.toString()
                        ) {
                            if (dashboardItems.value?.get(2)?.price_.isNullOrBlank())
                                itemRowHolder.newly_productSalePrice_3.text = ""
                            else if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            2
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )

                        }

                    } else {
                        itemRowHolder.saleRelate_3.visibility = View.GONE
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.GONE
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE
                        if (dashboardItems.value?.get(2)?.prod_min_price_.toString() == dashboardItems.value?.get(
                                2
                            )?.prod_max_price_.toString()
                        ) {
                            if (dashboardItems.value?.get(2)?.price_.isNullOrBlank())
                                itemRowHolder.newly_productSalePrice_3.text = ""
                            else if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " " + Constants.currencySymbol + " - " + f.format(
                                        dashboardItems.value?.get(
                                            2
                                        )?.prod_max_price_?.toDouble()
                                    ) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.prod_min_price_?.toDouble()) + " - " + Constants.currencySymbol + f.format(
                                        dashboardItems.value?.get(2)?.prod_max_price_?.toDouble()
                                    )

                        }
                    }
                } else {
                    // Non-variation pricing for product three, as for product one.
                    if (dashboardItems.value?.get(2)?.onSale!!) {
                        itemRowHolder.saleRelate_3.visibility = View.VISIBLE
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.VISIBLE
                        if (dashboardItems.value?.get(2)?.type == "simple") {
                            try {
                                if (dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        null
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        "0"
                                    ) || dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.equals(
                                        ""
                                    )
                                ) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_discount_percentage_bool != 1) {
                                    itemRowHolder.newly_Pord_SaleLabel_3.text =
                                        mContext.getString(R.string.sale)
                                    itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8F
                                    )
                                    itemRowHolder.offLabel_3.visibility = View.GONE
                                } else {
                                    try {
                                        val discount = String.format(
                                            "%.0f",
                                            dashboardItems.value?.get(2)?.ams_product_discount_percentage!!.toDouble()
                                        )
                                        val decimalPer = discount.toDouble()
                                        itemRowHolder.newly_Pord_SaleLabel_3.text =
                                            "$decimalPer".replace(".0", "") + "% \n OFF"
                                        itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            9F
                                        )
                                        itemRowHolder.offLabel_3.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        itemRowHolder.newly_Pord_SaleLabel_3.text =
                                            mContext.getString(R.string.sale)
                                        itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            8F
                                        )
                                        itemRowHolder.offLabel_3.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                itemRowHolder.newly_Pord_SaleLabel_3.text =
                                    mContext.getString(R.string.sale)
                                itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8F
                                )
                                itemRowHolder.offLabel_3.visibility = View.GONE
                            }
                        } else {
                            itemRowHolder.newly_Pord_SaleLabel_3.text =
                                mContext.getString(R.string.sale)
                            itemRowHolder.newly_Pord_SaleLabel_3.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                8F
                            )
                            itemRowHolder.offLabel_3.visibility = View.GONE
                        }
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.VISIBLE
                        itemRowHolder.newly_productOriginalPrice_3.paintFlags =
                            itemRowHolder.newly_productOriginalPrice_3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        if (!dashboardItems.value?.get(2)?.regularPrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productOriginalPrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.regularPrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productOriginalPrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.regularPrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productOriginalPrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.regularPrice_?.toDouble())
                        }
                        if (!dashboardItems.value?.get(2)?.salePrice_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.salePrice_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.salePrice_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.salePrice_?.toDouble())

                        } else {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                        }
                    } else {
                        itemRowHolder.saleRelate_3.visibility = View.GONE
                        itemRowHolder.newly_Pord_SaleLabel_3.visibility = View.GONE
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE

                        if (!dashboardItems.value?.get(2)?.price_.isNullOrBlank()) {
                            if (currencyposition == "left")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())
                            else if (currencyposition == "right")
                                itemRowHolder.newly_productSalePrice_3.text =
                                    f.format(dashboardItems.value?.get(2)?.price_?.toDouble()) + " " + Constants.currencySymbol
                            else
                                itemRowHolder.newly_productSalePrice_3.text =
                                    Constants.currencySymbol + f.format(dashboardItems.value?.get(2)?.price_?.toDouble())

                        } else {
                            itemRowHolder.newly_productSalePrice_3.text = ""
                        }

                    }
                }

                // Same zero and blank price override as for product two.
                if (!dashboardItems.value?.get(2)?.price_.isNullOrBlank()) {
                    if (dashboardItems.value?.get(2)?.price_!!.toFloat() == 0f) {
                        itemRowHolder.newly_productSalePrice_3.text = "0.00"
                        itemRowHolder.newly_productOriginalPrice_3.visibility = View.GONE
                    }
                } else {
                    itemRowHolder.newly_productSalePrice_3.text = ""
                }


                Glide.with(mContext)
                    .load(imageUrl3)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(itemRowHolder.newly_product_img_3)

                if (dashboardItems.value?.get(2)?.averageRating.isNullOrBlank())
                    itemRowHolder.prodRating_3.visibility = View.GONE
                else {
                    itemRowHolder.prodRating_3.visibility = View.VISIBLE
                    itemRowHolder.prodRating_3.rating =
                        dashboardItems.value?.get(2)?.averageRating?.toFloat()!!
                }
            } else {
                itemRowHolder.lay3.visibility = View.INVISIBLE
            }
            // Opens product details. It is guarded by the shared click flag; the product and its
            // image URL go into a bundle under Constants.EXTRAS, and the product name view is the
            // shared element of the scene transition. The casts need the adapter's context to be a
            // HomeActivity.
            itemRowHolder.newly_product_img_1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true

                    val bundle = Bundle()
                    bundle.putSerializable(
                        ProductsActivity.PRODUCT,
                        dashboardItems.value!![0]
                    )
                    bundle.putString(ProductsActivity.IMAGE_URL, imageUrl1)
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        androidx.core.util.Pair<View, String>(
                            itemRowHolder.newly_product_productName_1,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                    // The keyboard is closed before the details screen starts; the click flag is
                    // cleared one second later on a Timer thread.
                    Helper.closeKeyboard(mContext as Activity)
                    ActivityCompat.startActivity(mContext, intent, options.toBundle())

                    Timer().schedule(
                        object : TimerTask() {
                            override fun run() {
                                HomeFragment.clickInProgress = false
                            }
                        },
                        1000L
                    )

                }
            })

            // Same as the first image, for the second product and its name view.
            itemRowHolder.newly_product_img_2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true

                    val bundle = Bundle()
                    bundle.putSerializable(
                        ProductsActivity.PRODUCT,
                        dashboardItems.value!![1]
                    )
                    bundle.putString(ProductsActivity.IMAGE_URL, imageUrl2)
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        androidx.core.util.Pair<View, String>(
                            itemRowHolder.newly_product_productName_2,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                    Helper.closeKeyboard(mContext as Activity)
                    ActivityCompat.startActivity(mContext, intent, options.toBundle())

                    Timer().schedule(
                        object : TimerTask() {
                            override fun run() {
                                HomeFragment.clickInProgress = false
                            }
                        },
                        1000L
                    )
                }
            })

            // Same as the first image, for the third product and its name view.
            itemRowHolder.newly_product_img_3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (HomeFragment.clickInProgress) {
                        return
                    }
                    HomeFragment.clickInProgress = true

                    val bundle = Bundle()
                    bundle.putSerializable(
                        ProductsActivity.PRODUCT,
                        dashboardItems.value!![2]
                    )
                    bundle.putString(ProductsActivity.IMAGE_URL, imageUrl3)
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                    intent.putExtra(Constants.EXTRAS, bundle)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        mContext as HomeActivity,
                        androidx.core.util.Pair<View, String>(
                            itemRowHolder.newly_product_productName_3,
                            ProductDetailsActivity.VIEW_NAME_HEADER_TITLE
                        )
                    )
                    Helper.closeKeyboard(mContext as Activity)
                    ActivityCompat.startActivity(mContext, intent, options.toBundle())

                    Timer().schedule(
                        object : TimerTask() {
                            override fun run() {
                                HomeFragment.clickInProgress = false
                            }
                        },
                        1000L
                    )
                }
            })
        }
    }

    /**
     * Shows the banner row at [index] when its enable flag is 1 and hides the pager otherwise.
     * Any exception (a bad color string, a non-numeric size, a null style) ends the bind silently,
     * leaving the views as far as they got.
     */
    private fun setBanner(itemRowHolder: ItemRowHolder, index: Int) {

        try {
            // A disabled banner only hides the pager and title button; no other part is reset.
            if (dashboardItemsArrayList[index].enable == 1) {
                // Banners hide the title button and clear both its margins and the list's margins.
                itemRowHolder.txtbtn.visibility = View.GONE
                var params: RelativeLayout.LayoutParams? = null
                params = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
                params!!.setMargins(0, 0, 0, 0)
                itemRowHolder.txtbtn.setLayoutParams(params)
                var recyclerViewParams: ViewGroup.MarginLayoutParams? = null
                recyclerViewParams =
                    itemRowHolder.recycler_view_list.getLayoutParams() as ViewGroup.MarginLayoutParams
                recyclerViewParams!!.setMargins(0, 0, 0, 0)
                itemRowHolder.recycler_view_list.setLayoutParams(recyclerViewParams)
                // imageUrls, the shared field, now holds this banner's products; the pager adapter
                // below is built from it.
                imageUrls = dashboardItemsArrayList[index].value
                itemRowHolder.viewPager.visibility = View.VISIBLE
                itemRowHolder.backgroundLay.visibility = View.VISIBLE

                // Both branches set the same title font, text, color, size and alignment; only the
                // empty branch also fills the title background with main_banner_solid_color, which
                // goes straight to Color.parseColor without colorcodeverify.
                if (dashboardItemsArrayList[index].value.isNullOrEmpty()) {
                    // A non-empty font name goes through Helper.checksystemfont and its result is
                    // loaded from the app assets with ".ttf" appended. A missing asset throws, and
                    // the outer catch ends the bind.
                    if (dashboardItemsArrayList[index].style!!.main_banner_font_name != "") {
                        val myAsset = Helper.checksystemfont(
                            dashboardItemsArrayList[index].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                        val typeface = Typeface.createFromAsset(
                            mContext
                                .assets, "" + myAsset + ".ttf"
                        )
                        itemRowHolder.bannername.typeface = typeface
                    }
                    itemRowHolder.bannername.visibility = View.VISIBLE
                    itemRowHolder.bannername.text = dashboardItemsArrayList[index].style!!.main_banner_text
                    itemRowHolder.bannername.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList[index].style!!.main_banner_font_color
                            )
                        )
                    )
                    itemRowHolder.bannername.setBackgroundColor(
                        Color.parseColor(
                            dashboardItemsArrayList[index].style!!.main_banner_solid_color
                        )
                    )

                    // Font size is applied only when there is banner text: "18px" loses its "px"
                    // and becomes 18sp. A value that does not parse ends the bind in the outer
                    // catch.
                    if (dashboardItemsArrayList[index].style!!.main_banner_text != "") {
                        itemRowHolder.bannername.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            dashboardItemsArrayList[index].style!!.main_banner_font_size.replace(
                                "px",
                                ""
                            ).toFloat()
                        )
                    }

                    // Alignment uses CSS flex terms: "center", "flex-start" and "flex-end"; any
                    // other value leaves the gravity as it was.
                    if (dashboardItemsArrayList[index].style!!.main_banner_text_align == "center") {
                        itemRowHolder.bannername.setGravity(Gravity.CENTER)
                    } else if (dashboardItemsArrayList[index].style!!.main_banner_text_align.equals("flex-start")) {
                        itemRowHolder.bannername.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    } else if (dashboardItemsArrayList[index].style!!.main_banner_text_align.equals("flex-end")) {
                        itemRowHolder.bannername.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    }

                } else {
                    if (dashboardItemsArrayList[index].style!!.main_banner_font_name != "") {
                        val myAsset = Helper.checksystemfont(
                            dashboardItemsArrayList[index].style!!.main_banner_font_name + ".ttf",
                            mContext
                        )
                        val typeface = Typeface.createFromAsset(
                            mContext
                                .assets, "" + myAsset + ".ttf"
                        )
                        itemRowHolder.bannername.typeface = typeface
                    }
                    itemRowHolder.bannername.visibility = View.VISIBLE
                    itemRowHolder.bannername.text = dashboardItemsArrayList[index].style!!.main_banner_text
                    itemRowHolder.bannername.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                dashboardItemsArrayList[index].style!!.main_banner_font_color
                            )
                        )
                    )
                    if (dashboardItemsArrayList[index].style!!.main_banner_text != "") {
                        itemRowHolder.bannername.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            dashboardItemsArrayList[index].style!!.main_banner_font_size.replace(
                                "px",
                                ""
                            ).toFloat()
                        )
                    }

                    if (dashboardItemsArrayList[index].style!!.main_banner_text_align == "center") {
                        itemRowHolder.bannername.setGravity(Gravity.CENTER)
                    } else if (dashboardItemsArrayList[index].style!!.main_banner_text_align.equals("flex-start")) {
                        itemRowHolder.bannername.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    } else if (dashboardItemsArrayList[index].style!!.main_banner_text_align.equals("flex-end")) {
                        itemRowHolder.bannername.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    }
                }

                // Advances the banner pager on the main thread, wrapping around after the last page
                timerTask = object : TimerTask() {
                    override fun run() {
                        Handler(Looper.getMainLooper()).post {
                            try {
                                // The post runs on the main thread, where ViewPager must be
                                // changed; with no adapter yet the tick does nothing. Example with
                                // 3 pages: 0, 1, 2, then back to 0.
                                if (itemRowHolder.viewPager.adapter != null) {
                                    if (itemRowHolder.viewPager.currentItem ==
                                        itemRowHolder.viewPager.adapter!!.count - 1
                                    ) {
                                        itemRowHolder.viewPager.currentItem = 0
                                    } else {
                                        itemRowHolder.viewPager.currentItem = itemRowHolder.viewPager.currentItem + 1
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                // Cancelling and purging the previous timer before creating a new one keeps a
                // single timer for the whole adapter, so binding this banner stops the
                // auto-advance of any banner bound earlier.
                if (timer != null) {
                    timer!!.cancel()
                    timer!!.purge()
                }

                timer = Timer()
                // First advance after 4 seconds, then one every 4 seconds.
                timer!!.schedule(
                    timerTask,
                    4000L, 4000L
                )

                // The tag is null only on the pager's first bind, since it is set to the row index
                // below. An untagged pager gets a new ViewPagerAdapterBanner over imageUrls; a
                // tagged pager keeps its adapter and moves to the page stored in viewPageStates
                // for its tag, if any.
                if (itemRowHolder.viewPager.tag != null) {
                    if (viewPageStates[itemRowHolder.viewPager.tag] != null) {
                        itemRowHolder.viewPager.currentItem =
                            viewPageStates[itemRowHolder.viewPager.tag]!!
                    }
                } else if (viewPageStates.containsKey(itemRowHolder.viewPager.tag) && !viewPageStates.containsKey<Int?>(
                        null
                    )
                ) {
                    itemRowHolder.viewPager.currentItem =
                        viewPageStates[itemRowHolder.viewPager.tag]!!
                } else {

                    // imageUrls!! throws when the section has no value list; the outer catch then
                    // ends the bind with no adapter set.
                    val adapter = ViewPagerAdapterBanner(mContext,imageUrls!!)
                    itemRowHolder.viewPager.adapter = adapter
                    itemRowHolder.viewPager.setOnPageChangeListener(CircularViewPagerHandler(
                        itemRowHolder.viewPager))

                }
                itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                // Tagging with the row index marks the pager as set up, so later binds of this
                // holder skip building a new adapter.
                itemRowHolder.viewPager.tag = index
                // Any drag event on the pager cancels the shared timer, stopping auto-advance for
                // every banner until one is bound again. Returning false reports the event as not
                // handled.
                itemRowHolder.viewPager.setOnDragListener(object : View.OnDragListener {
                    override fun onDrag(v: View, event: DragEvent): Boolean {
                        if (timer != null) {
                            timer!!.cancel()
                            timer!!.purge()
                        }
                        return false
                    }
                })

                // This listener's methods are empty; paging behaves the same with or without it.
                itemRowHolder.viewPager.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(position: Int) {

                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
            } else {
                itemRowHolder.viewPager.visibility = View.GONE
                itemRowHolder.txtbtn.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Binds a blog banner row: a view-all button, a pager of blog items with one dot per page and
     * left and right arrows, and the shared auto-advance timer at a shorter period than setBanner.
     * Only the button setup runs outside the try; any failure inside it ends the bind silently.
     */
    private fun setBlogBanner(
        itemRowHolder: ItemBlogBannerHolder,
        index: Int,
        dashboardItems: DashboardItems?
    ) {

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = 15f
        // The card uses the theme's button color, not the section's own button color as the
        // product sections do.
        drawable.setColor(Color.parseColor(this.baseStyle!!.button_color))
        val style: Style? = dashboardItemsArrayList!![index].style
        val viewMore = style!!.view_more!!
        if (viewMore) {
            itemRowHolder.dashboard_btn_types.visibility =
                View.VISIBLE
            itemRowHolder.dashboard_btn_types.text = mContext.resources.getString(R.string.viewAll)
            itemRowHolder.blogBannerCard.background = drawable
        } else {
            itemRowHolder.dashboard_btn_types.visibility =View.GONE
        }
        try {
            if (dashboardItems != null) {
                // imageUrls now holds this section's blog items; the page listener below reads its
                // size whenever a page is selected.
                imageUrls = dashboardItems.value
                itemRowHolder.dashboard_btn_types.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(mContext, BlogActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                        bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                        if (dashboardItems.name == "sticky_blogs") {
                            bundle.putBoolean(Constants.STICKY, true)
                        } else {
                            bundle.putBoolean(Constants.STICKY, false)
                        }
                        intent.putExtra("blogs", bundle)
                        mContext.startActivity(intent)
                    }
                })

                // getItemViewType returns BLOG_BANNER_TYPE only for a non-empty list, so the hide
                // branch is not reached from onBindViewHolder.
                if (imageUrls.isNullOrEmpty()) {
                    itemRowHolder.blogBackground.visibility = View.GONE

                } else {
                    itemRowHolder.dashboard_btn_types.setTextColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                baseStyle?.button_text_color
                            )
                        )
                    )
                    itemRowHolder.dashboard_btn_types.setAllCaps(false)
                    itemRowHolder.blogBackground.visibility = View.VISIBLE
                    itemRowHolder.blogBannerTitle.visibility = View.VISIBLE
                    itemRowHolder.blogBannerTitle.text = this.dashboardItemsArrayList!![index].label
                    itemRowHolder.blogBannerTitle.setTextColor(Color.BLACK)
                    itemRowHolder.blogBackground.setBackgroundResource(R.color.blog_banner_section_color)
                    // Advances the banner pager on the UI thread at each tick
                    timerTask = object : TimerTask() {
                        override fun run() {
                            itemRowHolder.blogViewPager.post {
                                val count = itemRowHolder.blogViewPager.adapter?.count ?: 0
                                // Wrapping uses modulo: with 3 pages, page 2 moves to (2 + 1) % 3
                                // = 0. A missing adapter gives count 0 and the tick does nothing.
                                if (count > 0) {
                                    itemRowHolder.blogViewPager.currentItem =
                                        (itemRowHolder.blogViewPager.currentItem + 1) % count
                                }
                            }
                        }
                    }
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                    }
                    timer = Timer()
                    // First advance after 4 seconds, then every 2 seconds; this replaces any timer
                    // started by another banner.
                    timer!!.schedule(timerTask, 4000L, 2000L)
                    // Same first-bind rule as setBanner: only an untagged pager gets a new
                    // adapter, dots and arrow visibility; a tagged one only restores its stored
                    // page.
                    if (itemRowHolder.blogViewPager.tag != null) {
                        if (viewPageStates[itemRowHolder.blogViewPager.tag] != null) {
                            itemRowHolder.blogViewPager.currentItem =
                                viewPageStates[itemRowHolder.blogViewPager.tag]!!
                        }
                    } else if (viewPageStates.containsKey(itemRowHolder.blogViewPager.tag) && !viewPageStates.containsKey<Int?>(
                            null
                        )
                    ) {
                        itemRowHolder.blogViewPager.currentItem =
                            viewPageStates[itemRowHolder.blogViewPager.tag]!!
                    } else {
                        val sliderImages2 = ViewPagerAdapterBlogBanner(
                            mContext,
                            imageUrls!!
                        )
                        itemRowHolder.blogViewPager.adapter = sliderImages2
                        itemRowHolder.blogViewPager.setOnPageChangeListener(
                            CircularViewPagerHandler(
                                itemRowHolder.blogViewPager
                            )
                        )
                        // A single page hides both the dot panel and the arrows.
                        if (imageUrls!!.size <= 1) {
                            itemRowHolder.sliderDotspanel.visibility = View.GONE
                            itemRowHolder.left_right.visibility = View.GONE
                        } else {
                            itemRowHolder.sliderDotspanel.visibility = View.VISIBLE
                            itemRowHolder.left_right.visibility = View.VISIBLE
                        }
                        // One dot ImageView is created per page and added to the panel, all
                        // inactive at first; the first is then marked active. Padding of 4 px on
                        // each side spaces them.
                        itemRowHolder.dotscount = sliderImages2.getCount()
                        itemRowHolder.dots =
                            arrayOfNulls(itemRowHolder.dotscount)
                        for (i2 in 0 until itemRowHolder.dotscount) {
                            itemRowHolder.dots[i2] = ImageView(mContext)
                            itemRowHolder.dots[i2]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.non_active_dot
                                )
                            )
                            val params: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.setMargins(0, 0, 0, 0)
                            itemRowHolder.dots[i2]?.setPadding(4, 0, 4, 0)
                            itemRowHolder.sliderDotspanel.addView(itemRowHolder.dots[i2], params)
                        }
                        if (!(itemRowHolder.dots.isNullOrEmpty())) {
                            itemRowHolder.dots[0]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.white_dot
                                )
                            )
                        }
                    }
                    // Tagging with the row index marks the pager as set up, so the next bind of
                    // this holder skips creating the adapter and the dots again.
                    itemRowHolder.blogViewPager.tag = index
                    itemRowHolder.blogViewPager.setOnDragListener(object : View.OnDragListener {
                        override fun onDrag(
                            v: View?,
                            event: DragEvent

                        ): Boolean {
                            if (timer != null) {
                                timer!!.cancel()
                                timer!!.purge()
                            }
                            return false
                        }
                    })
                    itemRowHolder.blogViewPager.addOnPageChangeListener(object :
                        ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // Arrows: the left one hides on the first page and the right one on the
                        // last, and both show in between; with 3 pages, position 1 shows both. All
                        // dots are reset to inactive, then the selected page's dot becomes active.
                        override fun onPageSelected(position: Int) {
                            if (position == 0) {
                                itemRowHolder.leftImage.visibility = View.GONE
                                itemRowHolder.rightImage.visibility = View.VISIBLE
                            } else if (position == imageUrls!!.size - 1) {
                                itemRowHolder.rightImage.visibility = View.GONE
                                itemRowHolder.leftImage.visibility = View.VISIBLE
                            } else {
                                itemRowHolder.rightImage.visibility = View.VISIBLE
                                itemRowHolder.leftImage.visibility = View.VISIBLE
                            }
                            for (i in 0 until itemRowHolder.dotscount) {
                                itemRowHolder.dots[i]?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        mContext,
                                        R.drawable.non_active_dot
                                    )
                                )
                            }
                            itemRowHolder.dots[position]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.white_dot
                                )
                            )
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                }
            } else {
                itemRowHolder.blogViewPager.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Binds a popular blog section as a two-column grid of at most four posts, with section colors
     * and an optional view-all button that opens the blog list.
     */
    private fun prod2xnBlog(itemRowHolder: ItemRowHolderFeatured, index: Int, dashboardItems: DashboardItems?) {
        if (dashboardItems != null) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = 15f
            val style: Style? = dashboardItemsArrayList!![index].style
            drawable.setColor(Color.parseColor(Helper.colorcodeverify(style!!.section_button_color)))

            var singleSectionItems = dashboardItemsArrayList!![index].value
            val style1: Style? = dashboardItemsArrayList!![index].style

            val view_more = style1!!.view_more
            if (view_more == true) {
                itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                itemRowHolder.dashboard_btn_type.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View) {
                        // The click does nothing for section names without "blog".
                        val name: String = dashboardItems.name!!
                        if (name.contains("blog")) {
                            val intent = Intent(mContext, BlogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                            bundle.putString(
                                Constants.SECTION_NAME_LABEL,
                                dashboardItems.label
                            )
                            if (dashboardItems.name == "sticky_blogs") {
                                bundle.putBoolean(Constants.STICKY, true)
                            } else {
                                bundle.putBoolean(Constants.STICKY, false)
                            }
                            intent.putExtra("blogs", bundle)
                            mContext.startActivity(intent)
                        }
                    }
                })
            } else {
                itemRowHolder.dashboard_btn_type.visibility = View.GONE
            }
            // getItemViewType yields POPULAR_BLOG_TYPE only for a non-null, non-empty list, so
            // this throw is not reached from onBindViewHolder.
            if (singleSectionItems == null) {
                throw NullPointerException()
            }
            // Trimming copies the first four posts into a new list, so the stored section keeps
            // all of them. Example: 7 posts become 4, shown as 2 rows of 2.
            if (singleSectionItems.size > 4) singleSectionItems = ArrayList<Product>(
                singleSectionItems.subList(
                    0,
                    4
                )
            )

            if (singleSectionItems.size > 0) {

                var layoutParams = itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = layoutParams

                var layoutParams1 = itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = layoutParams1

                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE

                // This background color goes to Color.parseColor without colorcodeverify, so it
                // must already be in a form that method accepts, such as "#RRGGBB".
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![index].style!!.section_bg_color))
                Log.e("backgroud color ",dashboardItemsArrayList!![index].style!!.section_bg_color )
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![index].label
                itemRowHolder.itemTitle.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            dashboardItemsArrayList!![index].style!!.section_heading_color
                        )
                    )
                )
                itemRowHolder.dashboard_btn_type.setTextColor(
                    Color.parseColor(
                        Helper.colorcodeverify(
                            dashboardItemsArrayList!![index].style!!.section_button_text_color
                        )
                    )
                )
                itemRowHolder.dashboard_btn_type.setAllCaps(false)
                val blog = SectionListDataAdapter_2x2_Blog(mContext, singleSectionItems)
                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                itemRowHolder.recycler_view_list.setLayoutManager(
                    GridLayoutManager(
                        mContext,
                        2,
                        GridLayoutManager.VERTICAL,
                        false
                    )
                )
                itemRowHolder.recycler_view_list.setAdapter(blog)
                // view_more is checked a second time here to set the label and the button card
                // background.
                if (dashboardItemsArrayList!![index].style!!.view_more) {
                    itemRowHolder.dashboard_btn_type.setText(mContext.resources.getString(R.string.viewAll))
                    itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                    itemRowHolder.featuredButtonCard.background = drawable
                } else {
                    itemRowHolder.dashboard_btn_type.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Binds a blog section as a vertical list of at most four posts on a rounded background, with
     * the section's heading, button and background colors. The button gets a rounded shape in the
     * section button color but no click listener here.
     */
    private fun prod4x1Blog(holder: ItemRowHolder, i: Int){
        //btn
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE

        shape.cornerRadius = 15f
        val sectionStyle = dashboardItemsArrayList!![i].style
        shape.setColor(Color.parseColor(Helper.colorcodeverify(sectionStyle!!.section_button_color)))


        // value!! needs the section to have a value list; the copy made below when it is longer
        // than four leaves the stored list untouched.
        var singleItem : ArrayList<Product> = dashboardItemsArrayList!![i].value!!
        // at most four items are shown in this section
        if (singleItem.size > 4) {
            singleItem = java.util.ArrayList(singleItem.subList(0, 4))
        }

        if (singleItem.size > 0) {

            val layoutParams = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            // Margins are raw pixels, so their on-screen size varies with screen density.
            layoutParams.setMargins(30, 30, 30,0)
            holder.txtbtn.layoutParams = layoutParams
            val layoutParams1 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.setMargins(6, 30, 6,15)
            holder.recycler_view_list.layoutParams = layoutParams1
            holder.recycler_view_list.setBackgroundResource(R.drawable.courners_salesitem)

            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE
            holder.itemTitle.text = dashboardItemsArrayList!![i].label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)))
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_button_text_color)))
            holder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_bg_color)))
            holder.dashboard_btn_type.isAllCaps = false


            val itemListDataAdapter = SectionListDataAdapter_4x1_Blog(mContext, singleItem)

            holder.recycler_view_list.visibility = View.VISIBLE
            holder.recycler_view_list.layoutManager = LinearLayoutManager(
                    mContext, LinearLayoutManager.VERTICAL, false
            )
            holder.recycler_view_list.adapter = itemListDataAdapter

            if (dashboardItemsArrayList!![i].style!!.view_more) {
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.dashboard_btn_type.background = shape
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
        }
    }

    /**
     * Binds a horizontal list of blog posts on a white background with a black title; the view-all
     * card takes the theme button color. A null or empty list leaves the holder as setNormalType
     * hid it.
     */
    private fun blogprod1xn(holder: ItemRowHolder, i: Int){
        //btn
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 15f

        shape.setColor(Color.parseColor(baseStyle!!.button_color))

        val singleItem : ArrayList<Product>? = dashboardItemsArrayList!![i].value
        if (singleItem != null && singleItem.size > 0) {

            val layoutParams = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(30, 30, 30, 0)
            holder.txtbtn.layoutParams = layoutParams

            val layoutParams1 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            // Margins are raw pixels; the negative left and right values let the list extend past
            // the row's edges.
            layoutParams1.setMargins(-5, 30, -14, 0)
            holder.recycler_view_list.layoutParams = layoutParams1

            holder.backgroundLay.visibility = View.VISIBLE
            holder.backgroundLay.setBackgroundResource(R.color.white)
            holder.itemTitle.visibility = View.VISIBLE
            holder.itemTitle.text = dashboardItemsArrayList!![i].label
            holder.itemTitle.setTextColor(Color.BLACK)
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.button_text_color)))
            holder.dashboard_btn_type.isAllCaps = false

            val itemListDataAdapter = SectioListDataAdapter_Prod1xn_Blog(mContext, singleItem)

            holder.recycler_view_list.visibility = View.VISIBLE
            holder.recycler_view_list.layoutManager = LinearLayoutManager(
                    mContext, LinearLayoutManager.HORIZONTAL, false
            )
            holder.recycler_view_list.adapter = itemListDataAdapter

            if (dashboardItemsArrayList!![i].style!!.view_more) {
                holder.dashboard_btn_type.visibility = View.VISIBLE
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.listCard.background = shape
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
        }
    }

    /**
     * Binds blog categories as a grid whose column count, tile shape and tile colors come from the
     * section style, with the theme header font on the title. A null or empty list hides the title
     * and button row.
     */
    private fun blogscat2xn(holder: ItemRowHolder, i: Int){
        //btn
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 15f

        shape.setColor(Color.parseColor(baseStyle!!.button_color))

        val singleItem : ArrayList<Product>? = dashboardItemsArrayList!![i].value
        if (singleItem != null && singleItem.size > 0) {

            val layoutParams = holder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(30, 30, 30,0)
            holder.txtbtn.layoutParams = layoutParams
            val layoutParams1 = holder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.setMargins(-5, 30, 0,0)
            holder.recycler_view_list.layoutParams = layoutParams1


            holder.backgroundLay.setBackgroundResource(R.color.white)
            holder.backgroundLay.visibility = View.VISIBLE
            holder.itemTitle.visibility = View.VISIBLE

            // The header font name goes through Helper.checksystemfont and the result is loaded
            // from assets with ".ttf" appended.
            val foundfont = Helper.checksystemfont(baseStyle!!.header_font_name + ".ttf", mContext)
            val typeface : Typeface = Typeface.createFromAsset(mContext.assets, foundfont + ".ttf")

            holder.itemTitle.typeface = typeface
            holder.itemTitle.text = dashboardItemsArrayList!![i].label
            holder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![i].style!!.section_heading_color)))
            holder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle!!.button_text_color)))
            holder.dashboard_btn_type.isAllCaps = false

            holder.recycler_view_list.visibility = View.VISIBLE

            // drop the default "uncategorized" entries from the list
            val listData: MutableList<Product> = mutableListOf()
            for (value in singleItem){
                if (value.slug == "uncategorized" || value.slug == "uncategorised"){
                    listData.add(value)
                }
            }
            // removeAll works on the section's own list, so the removed categories stay gone from
            // it for later binds too.
            if (!listData.isEmpty()){
                singleItem.removeAll(listData)
            }

            var categoryShape = ""
            var categoryColumns : Int
            // If reading either style value throws, the shape stays "" and the columns become 0;
            // both then take the defaults below, sharp corners and three columns.
            try {
                categoryShape = dashboardItemsArrayList!![i].style!!.blog_categories_shape
                categoryColumns = dashboardItemsArrayList!![i].style!!.blog_categories_columns
            } catch (e: Exception) {
                e.printStackTrace()
                categoryColumns = 0
            }

            // shape code passed to the item adapter: 1 round, 2 sharp (default), 3 circular
            var shapeType = "2"
            if (categoryShape.equals("round_corner")) {
                shapeType = "1"
            } else if (!categoryShape.equals("sharp_corner") && categoryShape.equals("circular_corner")) {
                shapeType = "3"
            }

            // Columns 1 to 4 are used as given; any other value, including the 0 fallback, gives
            // three columns, while the adapter still receives the raw value.
            when (categoryColumns) {
                4 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
                3 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
                2 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                1 -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)
                else -> holder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
            }

            val itemListDataAdapter = SectionListDataAdapter_cate_2xn_Blogs(mContext, singleItem,
                    shapeType, categoryColumns,
                    dashboardItemsArrayList!![i].style!!.blog_categories_bg_color,
                    dashboardItemsArrayList!![i].style!!.blog_categories_text_color)

            // The view-all button gets the rounded theme-colored shape only when view_more is set;
            // no click listener is attached here.
            if (dashboardItemsArrayList!![i].style!!.view_more) {
                holder.dashboard_btn_type.visibility = View.VISIBLE
                holder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                holder.dashboard_btn_type.background = shape
            } else {
                holder.dashboard_btn_type.visibility = View.GONE
            }
            holder.recycler_view_list.adapter = itemListDataAdapter
        } else {
            holder.txtbtn.visibility = View.GONE
        }
    }

    /**
     * Binds product categories as a grid, with column count, tile shape, category type and name
     * flag from the section style and button colors from the theme base style. The view-all
     * button's visibility follows view_more even when the list is empty.
     */
    private fun cat2xn(itemRowHolder: ItemRowHolder, position: Int, dashboardItems: DashboardItems?) {

        val singleSection = dashboardItemsArrayList!![position].value

        if (dashboardItemsArrayList!![position].style!!.view_more) {
            itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
        } else {
            itemRowHolder.dashboard_btn_type.visibility = View.GONE
        }
        if (singleSection != null && singleSection!!.size > 0) {
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
             gd.cornerRadius = 15f
            gd.setColor(Color.parseColor(baseStyle!!.button_color))
            val textButtonLayout =
                itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
            textButtonLayout.setMargins(30, 30, 30, 0)
            itemRowHolder.txtbtn.layoutParams = textButtonLayout
            val recyclerViewLayout =
                itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
            recyclerViewLayout.setMargins(0, 30, 0, 0)
            itemRowHolder.recycler_view_list.layoutParams = recyclerViewLayout
            itemRowHolder.backgroundLay.setBackgroundResource(R.color.white)
            itemRowHolder.backgroundLay.visibility = View.VISIBLE
            itemRowHolder.itemTitle.visibility = View.VISIBLE
            itemRowHolder.itemTitle.text = dashboardItemsArrayList!![position].label
            itemRowHolder.dashboard_btn_type.text =
                mContext.resources.getString(R.string.viewAll)
            itemRowHolder.dashboard_btn_type.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle!!.button_text_color
                    )
                )
            )
            itemRowHolder.dashboard_btn_type.isAllCaps = false
            itemRowHolder.listCard.background = gd
            itemRowHolder.itemTitle.setTextColor(Color.BLACK)

            var shape_type: String
             var columns: Int
             var product_categories_type: Int
            var show_product_category_name: Int

            // If any style read throws, the fallbacks are shape "1", 3 columns and names shown.
            // Shape "1" matches none of the names below, so it maps to the sharp code "2".
            try {
                shape_type = dashboardItemsArrayList!![position].style!!.product_categories_shape

            columns = dashboardItemsArrayList!![position].style!!.product_categories_columns
            product_categories_type = dashboardItemsArrayList!![position].style!!.product_categories_type
            show_product_category_name = dashboardItemsArrayList!![position].style!!.show_product_category_name
            }
            catch (e: Exception){
                shape_type = "1"
                 columns = 3
                product_categories_type = dashboardItemsArrayList!![position].style!!.product_categories_type
                show_product_category_name = 1
            }

            // Map the configured corner style to the shape code the category adapter expects
            var shapeType: String = "2"
            if (shape_type == "round_corner") {
                shapeType = "1"
            } else if (shape_type == "sharp_corner") {
                shapeType = "2"
            } else if (shape_type == "circular_corner") {
                shapeType = "3"

            }

            // Only 1 to 4 columns pass through; any other value, such as 6, gives 3.
            var col: Int = 3

            if (columns == 4) {
                col = 4
            } else if (columns == 3) {
                col = 3
            } else if (columns == 2) {
                col = 2
            } else if (columns == 1) {
                col = 1
            }

            val sectionListDataAdapter = SectionListDataAdapter_Categories(
                mContext,
                singleSection,
                dashboardItemsArrayList!![position].name!!,
                shapeType,
                col,
               product_categories_type,
               show_product_category_name
            )


            itemRowHolder.recycler_view_list.visibility = View.VISIBLE

            // Leave the default "uncategorized" category out of the grid
            val filtered = singleSection.filter {
                it.slug == "uncategorized" || it.slug == "uncategorised"
            }
            // The filter changes the section's own list after the adapter was built from it and
            // before the adapter is attached.
            if (!filtered.isEmpty()) {
                singleSection.removeAll(filtered)
            }


            // LinearLayoutManager.VERTICAL is the same RecyclerView constant that
            // GridLayoutManager uses, so these grids scroll vertically.
            if (col == 4) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false)
            } else if (col == 3) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)
            } else if (col == 2) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
            } else if (col == 1) {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false)
            } else {
                itemRowHolder.recycler_view_list.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)

            }


            itemRowHolder.recycler_view_list.adapter = sectionListDataAdapter
        }

    }

    /**
     * Binds a sale section as a two-column grid of at most four products, with section colors and
     * a view-all button that opens the product list for this section.
     */
    private fun prod2xnSaleItem(itemRowHolder: ItemRowHolderFeatured, position: Int, dashboardItems: DashboardItems?) {

        if (dashboardItems != null) {
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = 15f
            gd.setColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_color)))
            val singleSection = dashboardItemsArrayList!![position].value
             if (dashboardItemsArrayList!![position].style!!.view_more) {
                 itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                 itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                     override fun onClick(v: View) {
                         val intent = Intent(mContext, ProductsActivity::class.java)
                         val bundle = Bundle()
                         bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                         bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                         intent.putExtra(Constants.DASHBOARD, bundle)
                         mContext.startActivity(intent)
                     }
                 })

             } else {
                 itemRowHolder.dashboard_btn_type.visibility = View.GONE
             }

            // getItemViewType yields SALES_TYPE only for a non-null, non-empty list, so this throw
            // is not reached from onBindViewHolder.
            if(singleSection == null) {
                throw NullPointerException();
            }

            var filteredSaleProducts : ArrayList<Product> = singleSection

            // Show at most four sale products
            if (singleSection!!.size > 4) {
                val firstSaleProducts = singleSection!!.subList(0, 4)
                filteredSaleProducts = ArrayList<Product>(firstSaleProducts)
            }

            // Example: 6 sale products become the first 4 in a new list, shown as two rows of two;
            // the stored section list keeps all 6.
            if (filteredSaleProducts.size > 0) {

                val textButtonLayout =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                textButtonLayout.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = textButtonLayout
                val recyclerViewLayout =
                    itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                itemRowHolder.recycler_view_list.layoutParams = recyclerViewLayout
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![position].label
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_heading_color)))
                itemRowHolder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                itemRowHolder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_text_color)))
                // This background color goes to Color.parseColor without colorcodeverify, so it
                // must already be in a form that method accepts.
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(dashboardItemsArrayList!![position].style!!.section_bg_color))
                itemRowHolder.dashboard_btn_type.isAllCaps = false
                itemRowHolder.featuredButtonCard.background = gd


                val sectionListDataAdapter = SectionListDataAdapter_SaleItem(mContext, filteredSaleProducts)


                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                val layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
                itemRowHolder.recycler_view_list.layoutManager = layoutManager
                itemRowHolder.recycler_view_list.adapter = sectionListDataAdapter
            }

        }
    }





    /**
     * Binds a featured section as a vertical list of at most four products in the shared featured
     * layout, with section colors and a view-all button that opens the product list for this
     * section.
     */
    private fun prod4x1Featured(itemRowHolder: ItemRowHolderFeatured, position: Int, dashboardItems: DashboardItems?) {
        if (dashboardItems != null) {
            if (dashboardItemsArrayList!![position].style!!.view_more) {
                itemRowHolder.dashboard_btn_type.visibility = View.VISIBLE
                itemRowHolder.dashboard_btn_type.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent(mContext, ProductsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(Constants.SECTION_NAME, dashboardItems.name)
                        bundle.putString(Constants.SECTION_NAME_LABEL, dashboardItems.label)
                        intent.putExtra(Constants.DASHBOARD, bundle)
                        mContext.startActivity(intent)
                    }
                })

            } else {
                itemRowHolder.dashboard_btn_type.visibility = View.GONE
            }

            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = 15f
            gd.setColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_color)))
            val singleSection = dashboardItemsArrayList!![position].value

            // getItemViewType yields FEATURED_TYPE only for a non-null, non-empty list, so this
            // throw is not reached from onBindViewHolder.
            if(singleSection == null) {
                throw NullPointerException();
            }
            var filteredfeaturedProducts : ArrayList<Product> = singleSection

            // Show at most four featured products
            if (singleSection!!.size > 4) {
                val firstFeaturedProducts = singleSection!!.subList(0, 4)
                filteredfeaturedProducts = ArrayList<Product>(firstFeaturedProducts)
            }

                if (filteredfeaturedProducts.size > 0) {
                val textButtonLayout =
                    itemRowHolder.txtbtn.layoutParams as RelativeLayout.LayoutParams
                textButtonLayout.setMargins(30, 30, 30, 0)
                itemRowHolder.txtbtn.layoutParams = textButtonLayout
                val recyclerViewLayout =
                    itemRowHolder.recycler_view_list.layoutParams as ViewGroup.MarginLayoutParams
                // Side margins of 7 px inset the list slightly; top and bottom margins are
                // cleared.
                recyclerViewLayout.setMargins(7, 0, 7, 0)
                itemRowHolder.recycler_view_list.layoutParams = recyclerViewLayout
                itemRowHolder.backgroundLay.visibility = View.VISIBLE
                itemRowHolder.itemTitle.visibility = View.VISIBLE
                itemRowHolder.itemTitle.text = dashboardItemsArrayList!![position].label
                itemRowHolder.itemTitle.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_heading_color)))
                itemRowHolder.dashboard_btn_type.text = mContext.resources.getString(R.string.viewAll)
                itemRowHolder.backgroundLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_bg_color)))
                itemRowHolder.dashboard_btn_type.setTextColor(Color.parseColor(Helper.colorcodeverify(dashboardItemsArrayList!![position].style!!.section_button_text_color)))
                itemRowHolder.dashboard_btn_type.isAllCaps = false
                itemRowHolder.featuredButtonCard.background = gd


                val sectionListDataAdapter = SectionListDataAdapter_Featured_products(mContext, filteredfeaturedProducts)


                itemRowHolder.recycler_view_list.visibility = View.VISIBLE
                val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                itemRowHolder.recycler_view_list.layoutManager = layoutManager
                itemRowHolder.recycler_view_list.adapter = sectionListDataAdapter
            }
        }
    }

    /**
     * Binds recently viewed products as a horizontal list. It reads them from the local database
     * on a worker thread and waits, so the bind blocks until the read ends. With service type
     * above 3, or no stored products, the row stays as setNormalType hid it.
     */
    private fun prod1xnRecentlyViews(itemRowHolder: ItemRowHolder, i: Int) {
        if (dashList!![i].enable == 1) {
            // A missing store or service type counts as service type 0
            if (((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).service_type ?: 0) <= 3) {
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor(Helper.colorcodeverify(dashList!![i].style!!.section_button_color)))
                val corner = 15.0f
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setCornerRadius(corner)
                recentProductsLocal = ArrayList()
                // Joining makes the read synchronous: the list is checked only after the thread
                // ends. Without a stored record, recentProductsLocal keeps the empty list set just
                // before.
                val thread = Thread(object : Runnable {
                    // This is on Background Thread.
                    override fun run() {
                        // Read Records from the Table.
                        val recentlyViewedProducts: RecentlyViewedProducts? = AppDataBase.getAppDatabase(mContext).recentlyViewedDao().getRecentlyViewedProducts()
                        if (recentlyViewedProducts != null) {
                            recentProductsLocal = recentlyViewedProducts.recentlyViewedProducts
                        }
                    }
                })
                thread.start()
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Returning after a successful bind skips the line at the end that hides the title
                // row.
                if (recentProductsLocal != null) {
                    if (recentProductsLocal!!.size > 0) {
                        val params: RelativeLayout.LayoutParams = itemRowHolder.txtbtn.getLayoutParams() as RelativeLayout.LayoutParams
                        // The 60 px top margin sets this row further from the row above than the
                        // 30 px other sections use.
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
                        return
                    }
                }
                itemRowHolder.txtbtn.setVisibility(View.GONE)
            }
        }
    }

    // CART
    private fun setCart(itemRowHolder: ItemRowHolder, i: Int) {
        // Binds the cart preview: stored cart products in a horizontal list and a "Go to Cart"
        // button. It needs an enabled row, service type 3 or lower and the login/signup module not
        // disabled; otherwise the background and button are hidden. Any exception ends the bind
        // silently.
        try {
            if (dashList!![i].enable == 1) {
                if (((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).service_type ?: 0) <= 3) {
                    // Missing settings count as login/signup module enabled
                    val disableLoginSignupModule = ((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).general_settings ?: GeneralSettings()).disable_login_signup_module ?: 0
                    if (disableLoginSignupModule == 0) {
                        val drawable = GradientDrawable()
                        drawable.setColor(Color.parseColor(baseStyle!!.button_color))
                        var cartItems: ArrayList<Product>? = null
                        // An empty cart counts the same as no cart, so the title row is hidden
                        // instead of an empty list being shown.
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
                                // Starts the cart screen from the adapter's context as an
                                // Activity, then closes the keyboard.
                                override fun onClick(v: View) {
                                    (mContext as Activity).startActivity(Intent(mContext, CartActivity::class.java))
                                    Helper.closeKeyboard(mContext as Activity)
                                }
                            })
                        } else {
                            itemRowHolder.txtbtn.setVisibility(View.GONE)
                        }
                        // Returning here skips the hiding lines below once the cart branch has
                        // run, with or without cart items.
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
        // Binds a generic product section as a horizontal list with the app's inner colors and the
        // view_all drawable on the button; a null or empty list leaves the row as it was.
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
        // Returns the parsed URL, or null after printing the stack trace when the text is not a
        // valid URL; for example "shop/page" has no protocol and gives null.
        try {
            return URL(urlString)
        } catch (ex: MalformedURLException) {
            ex.printStackTrace()
        }
        return null
    }

    /*
    WebView Setup
     */
    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Strips page chrome after each page finishes loading, when the store's
         * show_web_view_header_footer setting is 0; a null setting leaves pages untouched. The !!
         * chain needs a stored store, theme and dashboard screen.
         */
        override fun onPageFinished(view: WebView, url: String) {
            val showWebViewHeaderFooter = SharedPreference.getInstance().getSelectedStore()!!.theme!!.dashboard_screen!!.show_web_view_header_footer
            // Each removal is a separate javascript: load, so a script that fails because its
            // element is missing does not stop the rest. Headers and footers are removed by tag,
            // class or id; sidebars are hidden with display none. This runs after later
            // navigations inside the view as well.
            if (showWebViewHeaderFooter != null && showWebViewHeaderFooter == 0) {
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

    /**
     * Replaces the rows with a fresh read of the stored sections, blocking until the worker thread
     * ends. The two rows built in init are not added back, the list is not sorted here, and
     * RecyclerView is not notified, so a notify call is needed afterwards for the change to show.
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

    /**
     * Holder with no bound views; used for disabled sections and any view type without its own
     * layout.
     */
    inner class BlankItemRowHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
    }

    /**
     * Holder for the powered-by layout, which is shown as inflated with nothing bound.
     */
    inner class PowerdbyItemRowHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
    }

    /**
     * Holds the vertical list that setPageType fills.
     */
    inner class ItemRowHolderPages(view: View) :
        RecyclerView.ViewHolder(view) {
        internal var bottomRecycler: RecyclerView =
            view.findViewById(R.id.bottomListRecycler)
    }

    /**
     * Holder for NORMAL_TYPE rows; one layout serves banners, category grids, blog lists, recently
     * viewed products and the cart, and each binder shows only the parts it uses. Its onClick is
     * empty and is not registered with any view here.
     */
    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var itemTitle: AppTextViewMedium = view!!.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var dashboard_btn_type: AppTextViewSemiBold = view.findViewById(R.id.dashboard_btn_type)
        var listCard: CardView = view.findViewById(R.id.listcard)
        var backgroundLay: RelativeLayout = view.findViewById(R.id.backgroundLay)
        var txtbtn: RelativeLayout=view.findViewById(R.id.txtbtn)
        /**
         * Pager used only by banner rows; setBanner tags it with the row index.
         */
        var viewPager: ViewPager = view.findViewById(R.id.viewPager)
        var bannername: AppTextViewMedium = view.findViewById(R.id.bannername)
        override fun onClick(view: View) {
        }

    }


    /**
     * Holder for the featured, sale and popular blog rows, which share one layout; its viewPager
     * and bannername are looked up but none of those binders use them.
     */
    inner class ItemRowHolderFeatured(view: View) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var itemTitle: AppTextViewMedium = view!!.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var dashboard_btn_type: AppTextViewSemiBold = view.findViewById(R.id.dashboard_btn_type)
        var featuredButtonCard: CardView = view.findViewById(R.id.featuredAllViews)
        var backgroundLay: RelativeLayout = view.findViewById(R.id.backgroundLay)
        var txtbtn: RelativeLayout=view.findViewById(R.id.txtbtn)
        var viewPager: ViewPager = view.findViewById(R.id.viewPager)
        var bannername: AppTextViewMedium = view.findViewById(R.id.bannername)
        override fun onClick(view: View) {
        }

    }

    /**
     * Icons are nullable, so an icon missing from the layout leaves its field null and
     * socialLinkType skips it.
     */
    inner class SocialLinksItemRowHolder(view: View) : RecyclerView.ViewHolder(view!!) {

        var facebook = view!!.findViewById(R.id.facebook) as ImageView?
        var googlePlus = view.findViewById(R.id.googlePlus) as ImageView?
        var linkdIn = view.findViewById(R.id.linkdIn) as ImageView?
        var instagram = view.findViewById(R.id.instagram) as ImageView?
        var twitter = view.findViewById(R.id.twitter) as ImageView?
        var pintrest = view.findViewById(R.id.pintrest) as ImageView?
        var youtube = view.findViewById(R.id.youtube) as ImageView?
        var tumbLr = view.findViewById(R.id.tumbLr) as ImageView?

    }

    /**
     * Sets up the web view once, when the holder is created; WEB_VIEW only loads a URL into it.
     */
    inner class CmsItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var rv_first: RelativeLayout = view.findViewById(R.id.rv_first) as RelativeLayout
        var cmswebview = view.findViewById(R.id.cmswebview) as TouchyWebView
        var progressBar1: ProgressBar

        init {

            // Web view height is the screen height that the launcher stored, minus a fixed offset
            if (dashboardItemsArrayList?.get(11)!!.enable == 0) {
                // With a stored screen size of 1920 the height is 1740.
                cmswebview.layoutParams.height = (SharedPreference.getInstance().getInt(Constants.screenSize, 0) - 180)
                cmswebview.webViewClient = CustomWebViewClient()
            } else {
                cmswebview.layoutParams.height = (SharedPreference.getInstance().getInt(Constants.screenSize, 0) - 180)
            }
            // requestLayout makes the new height on the existing layout params take effect.
            cmswebview.requestLayout()
            // Of the client assignments in this block, the last one, CustomWebViewClient, is the
            // one in effect when pages load.
            cmswebview.webViewClient = WebViewClient()
            progressBar1 = view.findViewById(R.id.progressBar1) as ProgressBar

            // JavaScript must be on for the javascript: scripts that CustomWebViewClient runs
            // after each page.
            cmswebview.settings.javaScriptEnabled = true
            cmswebview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            // Cached copies are used when present, even if stale, and the network only when
            // nothing is cached.
            cmswebview.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            cmswebview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // This mode lets a page loaded over https also load resources over http.
            cmswebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            cmswebview.settings.loadsImagesAutomatically = true
            cmswebview.settings.domStorageEnabled = true
            // Wide viewport with overview mode zooms the page out so its full width fits the view.
            cmswebview.settings.useWideViewPort = true
            cmswebview.settings.loadWithOverviewMode = true
            cmswebview.webViewClient = CustomWebViewClient()
            cmswebview.webChromeClient = CustomWeChromeClient()

        }

    }
    /**
     * Holder for blog banners; dots and dotscount are filled by setBlogBanner on the pager's first
     * bind and read by its page listener.
     */
    inner class ItemBlogBannerHolder(view: View) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        /**
         * Assigned only when the pager gets its adapter, which happens before the listener that
         * reads it is added.
         */
        lateinit var dots: Array<ImageView?>
        var dotscount = 0
        private var selectedViewPagerPosition = 0
        var blogBannerTitle: AppTextViewMedium = view!!.findViewById(R.id.itemTitle)
        var blogBannerCard: CardView = view.findViewById(R.id.featuredAllViews)
        var blogViewPager: ViewPager = view.findViewById(R.id.blogViewPager)
        var dashboard_btn_types: AppTextViewSemiBold = view.findViewById(R.id.dashboard_btn_types)
        var blogBackground: RelativeLayout = view.findViewById(R.id.blogBackLayout)
        internal var sliderDotspanel= view.findViewById(R.id.blogSliderDots) as LinearLayout
        var leftImage = view.findViewById(R.id.left) as TextView
        var rightImage = view.findViewById(R.id.right) as TextView
        var left_right: RelativeLayout= view.findViewById(R.id.left_right) as RelativeLayout


        override fun onClick(v: View?){

        }
    }

    /**
     * Holder for the pattern layout of up to three products, each with an image, name, prices,
     * sale and off labels, stock label, rating and a block that is faded when out of stock.
     */
    inner class ItemRowHolder_(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal var newlyRelate: RelativeLayout = view.findViewById<View>(R.id.newlyRelate) as RelativeLayout
        internal var lay_one: RelativeLayout = view.findViewById<View>(R.id.lay_one) as RelativeLayout
        internal var lay_two: RelativeLayout = view.findViewById<View>(R.id.lay_two) as RelativeLayout
        internal var lay_three: RelativeLayout = view.findViewById(R.id.lay_three) as RelativeLayout
        internal var newly_product_img_1 = view.findViewById(R.id.newly_product_img_1) as ImageView
        internal var newly_product_img_2 = view.findViewById(R.id.newly_product_img_2) as ImageView
        internal var newly_product_img_3 = view.findViewById(R.id.newly_product_img_3) as ImageView
        internal var outofstock_product_one = view.findViewById(R.id.outofstock_product_one) as AppTextViewMedium
        internal var outofstock_product_two = view.findViewById(R.id.outofstock_product_two) as AppTextViewMedium
        internal var outofstock_product_three = view.findViewById(R.id.outofstock_product_three) as AppTextViewMedium
        internal var newly_product_productName_1 = view.findViewById(R.id.newly_product_productName_1) as AppTextViewMedium
        internal var newly_product_productName_2 = view.findViewById(R.id.newly_product_productName_2) as AppTextViewMedium
        internal var newly_product_productName_3 = view.findViewById(R.id.newly_product_productName_3) as AppTextViewMedium
        internal var newly_productSalePrice_1 = view.findViewById(R.id.newly_productSalePrice_1) as AppTextViewMedium
        internal var newly_productSalePrice_2 = view.findViewById(R.id.newly_productSalePrice_2) as AppTextViewMedium
        internal var newly_productSalePrice_3 = view.findViewById(R.id.newly_productSalePrice_3) as AppTextViewMedium
        internal var newly_productOriginalPrice_1 = view.findViewById(R.id.newly_productOriginalPrice_1) as AppTextViewMedium
        internal var newly_productOriginalPrice_2 = view.findViewById(R.id.newly_productOriginalPrice_2) as AppTextViewMedium
        internal var newly_productOriginalPrice_3 = view.findViewById(R.id.newly_productOriginalPrice_3) as AppTextViewMedium
        internal var newlyProduct_itemTitle = view.findViewById(R.id.newlyProduct_itemTitle) as AppTextViewMedium
        internal var dashboard_newlyPro_btn_type = view.findViewById(R.id.dashboard_newlyPro_btn_type) as AppTextViewSemiBold
        internal var newCard = view.findViewById(R.id.newCard) as CardView
        internal var newPro_Lay = view.findViewById(R.id.newPro_Lay) as RelativeLayout
        internal var newly_Pord_SaleLabel_1 = view.findViewById(R.id.newly_Pord_SaleLabel_1) as AppTextViewSemiBold
        internal var saleRelate_1 = view.findViewById(R.id.saleLabelRelate_1) as RelativeLayout
        internal var offLabel_1 = view.findViewById(R.id.offLabel_1) as AppTextViewSemiBold
        internal var newly_Pord_SaleLabel_2 = view.findViewById(R.id.newly_Pord_SaleLabel_2) as AppTextViewSemiBold
        internal var saleRelate_2 = view.findViewById(R.id.saleLabelRelate_2) as RelativeLayout
        internal var offLabel_2 = view.findViewById(R.id.offLabel_2) as AppTextViewSemiBold
        internal var newly_Pord_SaleLabel_3 = view.findViewById(R.id.newly_Pord_SaleLabel_3) as AppTextViewSemiBold
        internal var saleRelate_3 = view.findViewById(R.id.saleLabelRelate_3) as RelativeLayout
        internal var offLabel_3 = view.findViewById(R.id.offLabel_3) as AppTextViewSemiBold
        internal var prodRating_1 = view.findViewById(R.id.prodRating_1) as RatingBar
        internal var prodRating_2 = view.findViewById(R.id.prodRating_2) as RatingBar
        internal var prodRating_3 = view.findViewById(R.id.prodRating_3) as RatingBar
        internal var progressBar_first = view.findViewById(R.id.progress_bar) as ProgressBar
        internal var progressBar_second = view.findViewById(R.id.progress_bar_second) as ProgressBar
        internal var progressBar_third = view.findViewById(R.id.progress_bar_third) as ProgressBar
        internal var averageRatingLay = view.findViewById(R.id.averageRatingLay) as RelativeLayout
        internal var lay3 = view.findViewById(R.id.lay3) as RelativeLayout

        /**
         * setPatternType1Ratio2 replaces this listener on the first image with its own, so this
         * one applies only until the first bind.
         */
        init {
            newly_product_img_1.setOnClickListener(this)
        }

        // Clicks on the row are not handled.
        override fun onClick(view: View) {
        }

    }

}
