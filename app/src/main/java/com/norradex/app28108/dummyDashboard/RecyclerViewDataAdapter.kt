package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.DashboardModel.Style
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.AppsSocialLinks
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.SubscriptionAddOns
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.DataCompare
import com.norradex.app28108.Utils.SharedPreference
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Dashboard rows come from the stored dashboard items, plus a "powered by" row and a social links
 * row built here, sorted with DataCompare.
 */
class RecyclerViewDataAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var recentProductsLocal: ArrayList<Product>? = null
    internal var imageUrls: ArrayList<Product>? = null
    internal var timer: Timer? = null

    internal lateinit var timerTask: TimerTask

    private var NORMAL_TYPE: Int = 0
    internal var PATTERN_TYPE = 1
    internal var HIDE_TYPE = 2
    private var dashboardItemsArrayList = ArrayList<DashboardItems>()
    private var sampledashboardItemsArrayList = ArrayList<DashboardItems>()
    private val PAGE_TYPE = 3
    private val BLOG_BANNER_TYPE = 4
    private val FEATURED_TYPE = 5
    private val SALES_TYPE = 6
    private val CMS_TYPE = 7
    private val POPULAR_BLOG_TYPE = 8
    private val POWERD_BY_TYPE = 9
    private val SOCIAL_LINKS_TYPE = 10

    private val f: NumberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)

    private var baseStyle: BaseStyle = BaseStyle()
    var viewPageStates: HashMap<Int, Int> = HashMap()
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    var socialIcons: AppsSocialLinks = AppsSocialLinks()
    internal var wooCommerceSettingsList = ArrayList<WooCommerceSettings>()
    internal var currencyposition: String = "left"

    /**
     * Theme values are read only when a selected store with a theme exists; otherwise the defaults
     * declared above stay in place.
     */
    init {
        if ((SharedPreference.getInstance().selectedStore != null && SharedPreference.getInstance().selectedStore!!.theme != null)) {
            baseStyle = SharedPreference.getInstance().selectedStore?.theme!!.base_style!!
            subscription_add_ons = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).subscription_add_ons ?: SubscriptionAddOns()

            socialIcons = (((SharedPreference.getInstance().selectedStore ?: StoreData()).theme
                ?: Theme()).app_settings ?: AppSettings()).app_social_links ?: AppsSocialLinks()
        }
        // Prices are formatted with exactly two decimals in English style, so 5 becomes "5.00" and
        // 1234.5 becomes "1,234.50".
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2

        wooCommerceSettingsList =
            SharedPreference.getInstance().wooCommerceSettingsList
        // If several settings carry this id, the last one wins; a non-String value is ignored and
        // "left" remains.
        for (settings in wooCommerceSettingsList) {
            if (settings.id == "woocommerce_currency_pos" && settings.value is String) {
                // Locale.ROOT keeps the lowercasing independent of the device language.
                currencyposition = ((settings.value ?: "") as String).toLowerCase(Locale.ROOT)
            }
        }

        // Load the stored dashboard items, waiting for the query to finish
        val thread1: Thread = object : Thread() {
            override fun run() {
                try {
                    dashboardItemsArrayList =
                        AppDataBase.getAppDatabase(mContext).dashboardItemsDao()
                            .getDashboardArrayList() as ArrayList<DashboardItems>
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("dashboard recycler issue: ", Unit.toString())
                }


            }
        }
        // The constructor waits on join() so the list is filled before the synthetic rows are
        // added and sorted. If the query throws, the list stays empty and only the two synthetic
        // rows remain.
        thread1.start()

        try {
            thread1.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        val count = dashboardItemsArrayList.size;

        val powerByItems = DashboardItems()
        val powerByStyle = Style()
        powerByStyle.view_type = "powered_by"
        powerByItems.style = powerByStyle
        // The "powered by" row is enabled only when the white label status is 0
        if (subscription_add_ons.white_label_feature?.status != 0) {
            powerByItems.enable = 0
        } else {
            powerByItems.enable = 1
        }
        // Positions are strings placed after the stored items, e.g. with 5 stored items this row
        // gets "6" and the social links row "7".
        powerByItems.position = (count + 1).toString()
        powerByItems.name = "poweredby"

        val socialLinksItems = DashboardItems()
        val socialLinksStyle = Style()
        socialLinksStyle.view_type = "sociallinks_type"
        socialLinksItems.style = socialLinksStyle
        // Kotlin's nullable equals makes a null link differ from "", so a null field skips this
        // branch and is treated as "" in the http check below.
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

        dashboardItemsArrayList.add(socialLinksItems)
        dashboardItemsArrayList.add(powerByItems)

        // Sorting runs after both synthetic rows are added, so their final place depends on
        // DataCompare, not on insertion order.
        dashboardItemsArrayList.sortWith(DataCompare.Companion)

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemRowHolder) {
            // Once attached, an ItemRowHolder is kept out of the recycled pool, so it is not
            // reused for another position.
            holder.setIsRecyclable(false)
        }
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Any view type not matched below, including HIDE_TYPE, gets the blank layout.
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
        // Featured, sales and popular blog rows share one layout and holder.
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

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.blank_layout, null)

        return BlankItemRowHolder(v)

    }

    inner class BlankItemRowHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
    }

    inner class PowerdbyItemRowHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!) {
    }

    inner class ItemRowHolderPages(view: View) :
        RecyclerView.ViewHolder(view) {
        internal var bottomRecycler: RecyclerView =
            view.findViewById(R.id.bottomListRecycler)
    }
}
