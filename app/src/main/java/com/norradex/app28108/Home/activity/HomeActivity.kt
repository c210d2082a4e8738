package com.norradex.app28108.Home.activity

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.GenericDrawer.Banners
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems
import com.norradex.app28108.ModelClasses.PagesData
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.CMSSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.SubscriptionAddOns
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.Title
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.drawer.data.BaseItem
import com.norradex.app28108.structure.ItemInfo
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.app28108.structure.OnItemClickListener
import java.util.ArrayList

/**
 * Home screen whose drawer menu taps are routed through showItemDescription.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener,
        NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {
    private var mMyTask: AsyncTask<*, *, *>? = null
    private var packagesArray: Array<Data>? = null
    private lateinit var context: Context
    private var title: String? = null
    private var versionlayout: RelativeLayout? = null
    private var poweredRel: RelativeLayout? = null
    private var underLinelayversion: TextView? = null
    private var versionofapp: AppTextViewRegular? = null
    internal var clickedObject: Any? = null
    private var api: API? = null
    private var dbDashboardList: List<DashboardItems> = emptyList()
    private var finalapipages = ""
    lateinit var searchView: SearchView
    internal lateinit var closeSearch: ImageView
    lateinit var userProfile: ImageView
    private var toolbar_title: AppTextViewMedium? = null
    private var fetchingMenu = false
    lateinit var appTextIcon: ImageView
    private var tettApp: ImageView? = null
    private var contactLayout: RelativeLayout? = null
    private var demoheader: RelativeLayout? = null
    private val TIME_INTERVAL: Long = 2000
    lateinit var listener: InstallStateUpdatedListener
    lateinit var appUpdateManager: AppUpdateManager
    private var poweredImage: ImageView? = null
    private var tett: ImageView? = null
    internal lateinit var drawer: DrawerLayout
    private var multiLevelListView: MultiLevelListView? = null
    lateinit var spMain: SharedPreference
    lateinit var nc: NetworkCall
    private var store: StoreData? = null
    private var appsettings: AppSettings? = null
    private var baseStyle: BaseStyle? = null
    private var my_app_layout: LinearLayout? = null
    private var orignalheader: LinearLayout? = null
    lateinit var cart: ImageView
    internal lateinit var ctx: Context
    private var initial_launch = false
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    lateinit var pagedata: ArrayList<PagesData>
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    var drawerItems: DrawerItems? = null
    lateinit var searchEditText: EditText
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchParentlay: LinearLayout
    lateinit var searchview: ImageView
    lateinit var searchProductsLay: LinearLayout
    var show_product_search_bool: Int? = 0
    private var request: String? = ""
    private var requestUrl: String? = ""
    private var getname = ""
    lateinit var mProgressDialog: ProgressDialog

    lateinit var banners: ArrayList<Banners>
    lateinit var homeContainer: FrameLayout
    lateinit var homeLay: RelativeLayout


    lateinit var marker: TextView
    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var nav_share: ImageView? = null
    private var time: Long = 0
    private var dashboardItems: DashboardItems? = null
    lateinit var masterCountryCodeListList: ArrayList<Countries>
    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        // Leaf click: navigation starts before the drawer closes and the keyboard hides.
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            drawer.closeDrawer(GravityCompat.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        // A group click leaves the drawer open so the group can expand. It records the item in
        // clickedObject and clears the search by clicking its close button, so closeSearch must be
        // initialized by then.
        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@HomeActivity)
            closeSearch.performClick()
        }
    }

    companion object {
        const val MY_REQUEST_CODE = 101
    }

    /**
     * Routes a tapped drawer item. A cat above 14 looks up a CMS page, lower cats match fixed
     * entries, and anything else goes by data_subCat.
     */
    private fun showItemDescription(obj: Any?, itemInfo: ItemInfo) {
        // This intent is started only for "product_cat" entries and for untyped entries with no
        // sub-categories.
        val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
        val intent1: Intent
        val extra: Bundle
        var selectedItem: BaseItem? = null
        // A click payload that is not a BaseItem, null included, throws here.
        selectedItem = obj as BaseItem
        var url: String? = ""
        // Categories above 14 are CMS pages matched by their rendered title
        if (selectedItem.cat > 14) {
            for (i in SharedPreference.instance.pagesdataArrayList) {
                // Html.fromHtml decodes entities and tags, so a page titled "Terms &amp;
                // Conditions" matches a menu name "Terms & Conditions". The loop does not stop at
                // the first match, so every page with that title is opened. A null item name
                // throws.
                if ((selectedItem as BaseItem).name!! == Html.fromHtml((i.title ?: Title("")).rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()) {

                    // "1" opens the page in a custom tab, "0" in the in-app web view
                    if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                    ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent: CustomTabsIntent
                        // Any missing link in the store's style chain throws here.
                        // Color.parseColor throws IllegalArgumentException for a value it cannot
                        // parse, such as "ff0000" without the leading '#'.
                        builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                        customTabsIntent = builder.build()
                        // ctx is lateinit and must be assigned before any menu item is tapped.
                        customTabsIntent.launchUrl(ctx, Uri.parse(i.link))
                    } else if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                    ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent: CustomTabsIntent
                        builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                        customTabsIntent = builder.build()
                        customTabsIntent.launchUrl(ctx, Uri.parse(i.link))
                    } else if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                    ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "0") {
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent: CustomTabsIntent
                        builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                        customTabsIntent = builder.build()
                        customTabsIntent.launchUrl(ctx, Uri.parse(i.link))
                    } else {
                        val webViewIntent = Intent(applicationContext, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", i.link)
                        val title = (i as PagesData).title ?: Title()
                        bundle.putString("slug", title.rendered ?: "")
                        bundle.putString("body", i.content.rendered)
                        bundle.putString("date", i.date)
                        webViewIntent.putExtra("extra", bundle)
                        startActivity(Intent(webViewIntent))
                    }
                }
            }
        } else {
            // Fixed entries are matched on one key: the name followed by cat and subCat as text.
            // The call entry matches only when that text equals the call string followed by "8". A
            // changed string resource or cat number makes the entry fall through to the generic
            // branch below.
            if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    context.resources.getString(R.string.call) + "8") {
                try {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed. With
                    // no dialer installed the tap just logs and does nothing.
                    intent1 = Intent(Intent.ACTION_DIAL)
                    intent1.data = Uri.parse("tel:" + SharedPreference.instance.selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                    startActivity(intent1)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            } else if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    context.resources.getString(R.string.userEmail) + "9") {
                try {
                    // Any mail app can handle a mailto uri sent with ACTION_VIEW. Without one the
                    // tap only logs.
                    intent1 = Intent(Intent.ACTION_VIEW)
                    intent1.data = Uri.parse("mailto:" + SharedPreference.instance.selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                    startActivity(intent1)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            } else if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    "About Us10") {
                intent1 = Intent(this@HomeActivity, WebViewActivity::class.java)
                extra = Bundle()
                extra.putString("aboutUs", "fsg")
                intent1.putExtra("extra", extra)
                startActivity(Intent(intent1))
            } else if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    "Settings13") {
                // The settings entry has no action
            } else if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    context.resources.getString(R.string.share) + "11") {
                val Aplication_Link: String?
                Aplication_Link = if (SharedPreference.instance.selectedStore?.theme?.app_settings?.general_settings?.app_share_url.equals("")) {
                    "https://play.google.com/store/apps/details?id=" + packageName
                } else {
                    SharedPreference.instance.selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                }
                val share = Intent(Intent.ACTION_SEND)
                // When the task is later reset from the launcher, the share target is cleared from
                // the task.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, Aplication_Link)
                try {
                    startActivity(Intent.createChooser(share, "Share via"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent.createChooser(share, "Share via"))
                }
            } else if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    context.resources.getString(R.string.Login) + "12") {
                intent1 = Intent(this@HomeActivity, LoginActivity::class.java)
                startActivity(intent1)
                // Finishing this screen means back from login does not return to it.
                finish()
            } else if ((selectedItem as BaseItem).name + (selectedItem as BaseItem).cat + (selectedItem as BaseItem).subCat ==
                    context.resources.getString(R.string.Blogs) + "14") {
                val endPointIntent = Intent(applicationContext, BlogActivity::class.java)
                extra = Bundle()
                extra.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                endPointIntent.putExtra("blogs", extra)
                startActivity(endPointIntent)
            } else {
                if (!itemInfo.isExpandable)
                {
                    // Leaf entries route on data_subCat.object. "category" goes to the blog list,
                    // "product" to product details, and "product_cat" and "" to the product list.
                    // data_subCat must be non-null for every leaf that reaches here.
                    if ((selectedItem as BaseItem).data_subCat!!.`object` == "category") {
                        val blogsIntent = Intent(applicationContext, BlogActivity::class.java)
                        extra = Bundle()
                        extra.putString(Constants.SECTION_NAME, (selectedItem as BaseItem).data_subCat!!.title)
                        extra.putString(Constants.SECTION_NAME_LABEL, (selectedItem as BaseItem).data_subCat!!.title)
                        // The blog list takes the category id as a String, while the product
                        // screens below take it as an Int.
                        extra.putString(Constants.CATEGORIES_ID, (selectedItem as BaseItem).data_subCat!!.id!!.toString())
                        extra.putBoolean(Constants.STICKY, false)
                        blogsIntent.putExtra("blogs", extra)
                        startActivity(blogsIntent)
                    } else if ((selectedItem as BaseItem).data_subCat!!.`object` == "product") {
                        val productIntent = Intent(this@HomeActivity, ProductDetailsActivity::class.java)
                        extra = Bundle()
                        extra.putString(Constants.TITLE, (selectedItem as BaseItem).data_subCat!!.title)
                        extra.putInt(Constants.CATEGORY_ID, (selectedItem as BaseItem).data_subCat!!.id!!)
                        productIntent.putExtra(Const.Extra, extra)
                        startActivity(productIntent)
                    } else if ((selectedItem as BaseItem).data_subCat!!.`object` == "product_cat") {
                        extra = Bundle()
                        extra.putString(Constants.TITLE, (selectedItem as BaseItem).data_subCat!!.title)
                        extra.putInt(Constants.CATEGORY_ID, (selectedItem as BaseItem).data_subCat!!.id!!)
                        intent.putExtra(Const.Extra, extra)
                        startActivity(intent)
                    } else if ((selectedItem as BaseItem).data_subCat!!.`object` == "") {
                        // An untyped entry opens the product list only when it has no
                        // sub-categories; otherwise the tap does nothing. sub_categories must be
                        // non-null.
                        if (((selectedItem as BaseItem).data_subCat!!.sub_categories!!.size == 0)) {
                            extra = Bundle()
                            extra.putString(Constants.TITLE, (selectedItem as BaseItem).data_subCat!!.title)
                            extra.putInt(Constants.CATEGORY_ID, (selectedItem as BaseItem).data_subCat!!.id!!)
                            intent.putExtra(Const.Extra, extra)
                            startActivity(intent)
                        }
                    } else {
                        if (!itemInfo.isExpandable) {
                            url = (selectedItem as BaseItem).data_subCat!!.url
                            // Absolute links open as they are, other links relative to the store's home url
                            if ((url ?: "").contains("http")) {
                                // Here only "1" opens a custom tab. Every other value, a missing
                                // flag included, goes to the in-app web view, unlike the page
                                // branch above.
                                if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse((selectedItem as BaseItem).data_subCat!!.url))
                                } else if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse((selectedItem as BaseItem).data_subCat!!.url))
                                } else {
                                    intent1 = Intent(applicationContext, WebViewActivity::class.java)
                                    extra = Bundle()
                                    extra.putString("link", (selectedItem as BaseItem).data_subCat!!.url ?: "")
                                    extra.putString("slug", (selectedItem as BaseItem).data_subCat!!.title)
                                    intent1.putExtra("extra", extra)
                                    startActivity(Intent(intent1))
                                }
                            } else if (!((selectedItem as BaseItem).data_subCat!!.url ?: "").contains("#")) {
                                if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse(SharedPreference.instance.selectedStore!!.home_url + (selectedItem as BaseItem).data_subCat!!.url))
                                } else if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse(SharedPreference.instance.selectedStore!!.home_url + (selectedItem as BaseItem).data_subCat!!.url))
                                } else {
                                    intent1 = Intent(applicationContext, WebViewActivity::class.java)
                                    extra = Bundle()
                                    extra.putString("link", SharedPreference.instance.selectedStore!!.home_url + (selectedItem as BaseItem).data_subCat!!.url)
                                    extra.putString("slug", (selectedItem as BaseItem).data_subCat!!.title)
                                    intent1.putExtra("extra", extra)
                                    startActivity(Intent(intent1))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
