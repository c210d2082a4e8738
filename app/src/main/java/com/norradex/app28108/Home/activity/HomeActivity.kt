/*
 * Runs the store app's home screen. It hosts HomeFragment in homeContainer, themes the header and
 * drawer from the store data held in SharedPreference, and builds the navigation drawer from menu,
 * category or CMS page responses. Network work goes through nc, a NetworkCall that asks getAPIB
 * for an Ion request keyed by URL and reports back through SuccessCallBack or ErrorCallBack; these
 * store results in SharedPreference and Room, then rebuild the drawer or the dashboard. Room reads
 * and writes run on short worker threads or single-thread executors that the UI thread joins or
 * waits on, so results are in place before the next step. initViews must run before anything that
 * uses api, nc or the lateinit views, and drawer taps flow from mOnItemClickListener into
 * showItemDescription, which turns each item into an intent.
 */
package com.norradex.app28108.Home.activity

import android.app.ProgressDialog
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.crashlytics.android.Crashlytics
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.norradex.app28108.Login.TestAppModule.Acitvities.LoginActivityTestApp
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
import com.norradex.app28108.ModelClasses.StoreModel.CustomMenuCategories
import com.norradex.app28108.ModelClasses.StoreModel.CustomMenuPages
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.Menu
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.SubscriptionAddOns
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.Title
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.wacApp
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.drawer.data.BaseItem
import com.norradex.app28108.drawer.data.CustomDataProvider
import com.norradex.app28108.drawer.views.LevelBeamView
import com.norradex.app28108.structure.ItemInfo
import com.norradex.app28108.structure.MultiLevelListAdapter
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.app28108.structure.NestType
import com.norradex.app28108.structure.OnItemClickListener
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Home screen whose drawer menu taps are routed through showItemDescription.
 * The activity implements the click, network-callback and update-needed interfaces itself, so it
 * can be registered as its own listener for all three.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener,
        NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {
    /**
     * Task cancelled with cancel(false) from mProgressDialog's dismiss listener; false lets a
     * running task finish its current work instead of being interrupted.
     */
    private var mMyTask: AsyncTask<*, *, *>? = null
    /**
     * Menu entries parsed from an API_MENU or API_GET_PRODUCT_CATEGORIES response.
     * getGenericNavItems also wraps it into a fresh DrawerItems when neither custom menu section
     * is enabled, so it may still hold data from an earlier response.
     */
    private var packagesArray: Array<Data>? = null
    /**
     * Set to the activity itself in initViews; being lateinit, any read before initViews runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private var title: String? = null
    private var versionlayout: RelativeLayout? = null
    private var poweredRel: RelativeLayout? = null
    private var underLinelayversion: TextView? = null
    private var versionofapp: AppTextViewRegular? = null
    /**
     * Last group row tapped in the drawer; ListAdapter compares each expandable row against it by
     * equality when it repaints that row's background.
     */
    internal var clickedObject: Any? = null
    /**
     * API singleton whose URL fields double as request keys: getAPIB and SuccessCallBack compare
     * the incoming apitype against them, so it must be set before any network callback arrives.
     */
    private var api: API? = null
    /**
     * Dashboard rows read from Room in onResume and getDashBoardFromDB; if the query throws, it
     * keeps its previous value, which starts as an empty list.
     */
    private var dbDashboardList: List<DashboardItems> = emptyList()
    /**
     * Full pages URL including the include[] query; it is both the URL requested and the key that
     * getAPIB and SuccessCallBack match against, so it has to be assigned before the call is made.
     */
    private var finalapipages = ""
    lateinit var searchView: SearchView
    internal lateinit var closeSearch: ImageView
    lateinit var userProfile: ImageView
    private var toolbar_title: AppTextViewMedium? = null
    /**
     * True while a menu, category or pages request is in flight; getAPIB sets it, and it is
     * cleared by the menu and category success branches and by ErrorCallBack. onResume skips
     * getGenericNavItems while it is set, which stops a second fetch from being started.
     */
    private var fetchingMenu = false
    lateinit var appTextIcon: ImageView
    private var tettApp: ImageView? = null
    private var contactLayout: RelativeLayout? = null
    private var demoheader: RelativeLayout? = null
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private val TIME_INTERVAL: Long = 2000
    /**
     * Install-state listener created in onCreate; onStop and the INSTALLED state both unregister
     * it.
     */
    lateinit var listener: InstallStateUpdatedListener
    lateinit var appUpdateManager: AppUpdateManager
    private var poweredImage: ImageView? = null
    private var tett: ImageView? = null
    internal lateinit var drawer: DrawerLayout
    private var multiLevelListView: MultiLevelListView? = null
    lateinit var spMain: SharedPreference
    lateinit var nc: NetworkCall
    /**
     * StoreData last parsed from an API_STORE response; the same object is also handed to
     * SharedPreference.
     */
    private var store: StoreData? = null
    /**
     * Set by getGenericNavItems and read back in getAPIB to rebuild the pages include list; it is
     * non-null once getGenericNavItems has run.
     */
    private var appsettings: AppSettings? = null
    /**
     * Theme colours and fonts of the selected store; null when no store is selected, in which case
     * ListAdapter replaces it with a default BaseStyle before painting rows.
     */
    private var baseStyle: BaseStyle? = null
    private var my_app_layout: LinearLayout? = null
    private var orignalheader: LinearLayout? = null
    lateinit var cart: ImageView
    internal lateinit var ctx: Context
    /**
     * Set by setupHome; the dashboard response picks setDashboardRecyclerview, which catches its
     * own exceptions, when true and updateRecyclerview otherwise.
     */
    private var initial_launch = false
    /**
     * Starts as a default instance so the white-label check in setUiColors has a non-null receiver
     * even when no store is selected.
     */
    private var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()
    lateinit var pagedata: ArrayList<PagesData>
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    /**
     * Current drawer data. When it is non-null, onResume only rebuilds the list; when null,
     * onResume fetches the menu again.
     */
    var drawerItems: DrawerItems? = null
//variables for search products
    lateinit var searchEditText: EditText
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchParentlay: LinearLayout
    lateinit var searchview: ImageView
    lateinit var searchProductsLay: LinearLayout
    /**
     * Store setting copied in initViews; null or 1 shows the search bar, any other value hides it.
     */
    var show_product_search_bool: Int? = 0
    /**
     * Body and URL of the last request built in getAPIB; both are attached as Crashlytics keys
     * whenever a response fails to parse.
     */
    private var request = ""
    private var requestUrl = ""
    /**
     * Rendered title of the first CMS page from the pages response; ListAdapter decodes it and
     * gives the level-0 row with that name its own styling.
     */
    private var getname = ""
    /**
     * Horizontal, non-cancelable progress dialog built in initViews and dismissed in onPause.
     */
    lateinit var mProgressDialog: ProgressDialog

    lateinit var banners: ArrayList<Banners>
    lateinit var homeContainer: FrameLayout
    lateinit var homeLay: RelativeLayout


    lateinit var marker: TextView
    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var nav_share: ImageView? = null
    /**
     * Time of the last back press in epoch milliseconds; it starts at 0, so the first press always
     * shows the exit toast.
     */
    private var time: Long = 0
    /**
     * Holds the dashboard element currently being parsed; the insert thread for each element reads
     * it before the loop moves on, which is why each insert is joined.
     */
    private var dashboardItems: DashboardItems? = null
    /**
     * Countries parsed from API_GET_COUNTRIES, saved to SharedPreference after the loop.
     */
    lateinit var masterCountryCodeListList: ArrayList<Countries>
    /**
     * A leaf tap closes the drawer after routing. A group tap records clickedObject and closes the
     * search bar but leaves the drawer open, so the group can expand in place.
     */
    private val mOnItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            showItemDescription(item, itemInfo)
            drawer.closeDrawer(GravityCompat.START)
            Helper.closeKeyboard(this@HomeActivity)
        }

        override fun onGroupItemClicked(parent: MultiLevelListView, view: View, item: Any, itemInfo: ItemInfo) {
            clickedObject = item
            showItemDescription(item, itemInfo)
            Helper.closeKeyboard(this@HomeActivity)
            closeSearch.performClick()
        }
    }

    companion object {
        /**
         * Request code for the flexible update flow; onActivityResult uses it to pick out that
         * flow's result.
         */
        const val MY_REQUEST_CODE = 101
    }

    /**
     * Turns a tapped drawer item into an action. CMS pages (cat above 14) are looked up by title
     * in the stored pages. Fixed items are matched by name plus cat plus subCat. Remaining leaf
     * items are routed by data_subCat.object to blogs, product details, a product list or a web
     * link. The ProductsActivity intent built at the top is used only by the product_cat and
     * empty-object cases.
     */
    private fun showItemDescription(obj: Any?, itemInfo: ItemInfo) {
        val intent = Intent(this@HomeActivity, ProductsActivity::class.java)
        val intent1: Intent
        val extra: Bundle
        var selectedItem: BaseItem? = null
        // A null argument or one that is not a BaseItem throws here, before any routing.
        selectedItem = obj as BaseItem
        var url: String? = ""
        // Categories above 14 are CMS pages matched by their rendered title
        if (selectedItem.cat > 14) {
            for (i in SharedPreference.instance.pagesdataArrayList) {
                // Html.fromHtml decodes entities and tags, so a page titled "Terms &amp;
                // Conditions" matches a menu name "Terms & Conditions". The loop does not stop at
                // the first match, so every page with that title is opened. A null item name
                // throws.
                if (selectedItem.name!! == Html.fromHtml((i.title ?: Title("")).rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()) {

                    // "1" opens the page in a custom tab, "0" in the in-app web view
                    if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                    ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent: CustomTabsIntent
                        // The toolbar colour comes from header_primary_color; a missing level in
                        // that chain throws NullPointerException, and a malformed colour string
                        // makes parseColor throw IllegalArgumentException.
                        builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                        customTabsIntent = builder.build()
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
                        // Only the exact string "0" reaches this branch. A missing setting falls
                        // back to the Int 0, which is not equal to the String "0", so it opens a
                        // custom tab through the previous branch. Example: a value of "2" also
                        // opens a custom tab.
                        val webViewIntent = Intent(applicationContext, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("link", i.link)
                        val title = i.title ?: Title()
                        bundle.putString("slug", title.rendered ?: "")
                        // content is read without a null check, so a page with no content object
                        // throws here.
                        bundle.putString("body", i.content.rendered)
                        bundle.putString("date", i.date)
                        webViewIntent.putExtra("extra", bundle)
                        startActivity(Intent(webViewIntent))
                    }
                }
            }
        } else {
            // The match works on the concatenated text, so the name must equal the call label and
            // the cat and subCat text together must read "8". A changed label string or category
            // number silently stops the branch from matching.
            if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    context.resources.getString(R.string.call) + "8") {
                try {
                    intent1 = Intent(Intent.ACTION_DIAL)
                    // Only a missing dialer app is caught; the number is inserted as it stands
                    // after "tel:".
                    intent1.data = Uri.parse("tel:" + SharedPreference.instance.selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone)
                    startActivity(intent1)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            } else if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    context.resources.getString(R.string.userEmail) + "9") {
                try {
                    intent1 = Intent(Intent.ACTION_VIEW)
                    intent1.data = Uri.parse("mailto:" + SharedPreference.instance.selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email)
                    startActivity(intent1)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            } else if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    "About Us10") {
                // About Us is matched on the literal English name, unlike the other fixed items,
                // which use string resources.
                intent1 = Intent(this@HomeActivity, WebViewActivity::class.java)
                extra = Bundle()
                // No link is passed; WebViewActivity receives only the aboutUs key in its extra
                // bundle.
                extra.putString("aboutUs", "fsg")
                intent1.putExtra("extra", extra)
                startActivity(Intent(intent1))
            } else if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    "Settings13") {
                // The settings entry has no action
            } else if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    context.resources.getString(R.string.share) + "11") {
                val Aplication_Link: String?
                Aplication_Link = if (SharedPreference.instance.selectedStore?.theme?.app_settings?.general_settings?.app_share_url.equals("")) {
                    "https://play.google.com/store/apps/details?id=" + packageName
                } else {
                    SharedPreference.instance.selectedStore?.theme?.app_settings?.general_settings?.app_share_url
                }
                val share = Intent(Intent.ACTION_SEND)
                // Makes the share activity be cleared from this task when the task is reset from
                // the launcher.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, Aplication_Link)
                try {
                    startActivity(Intent.createChooser(share, "Share via"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent.createChooser(share, "Share via"))
                }
            } else if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    context.resources.getString(R.string.Login) + "12") {
                intent1 = Intent(this@HomeActivity, LoginActivity::class.java)
                startActivity(intent1)
                // finish removes the home screen, so back from login does not return to it.
                finish()
            } else if (selectedItem.name + selectedItem.cat + selectedItem.subCat ==
                    context.resources.getString(R.string.Blogs) + "14") {
                val endPointIntent = Intent(applicationContext, BlogActivity::class.java)
                extra = Bundle()
                extra.putString(Constants.SECTION_NAME_LABEL, "Blogs")
                endPointIntent.putExtra("blogs", extra)
                startActivity(endPointIntent)
            } else {
                // Only leaf items act here; an expandable item just opens or closes in the list
                // view.
                if (!itemInfo.isExpandable)
                {
                    // data_subCat must be present for a leaf item, otherwise the !! throws.
                    if (selectedItem.data_subCat!!.`object` == "category") {
                        val blogsIntent = Intent(applicationContext, BlogActivity::class.java)
                        extra = Bundle()
                        extra.putString(Constants.SECTION_NAME, selectedItem.data_subCat!!.title)
                        extra.putString(Constants.SECTION_NAME_LABEL, selectedItem.data_subCat!!.title)
                        // The numeric id goes into the blog extras as a String, while the product
                        // branches below pass it as an Int.
                        extra.putString(Constants.CATEGORIES_ID, selectedItem.data_subCat!!.id!!.toString())
                        extra.putBoolean(Constants.STICKY, false)
                        blogsIntent.putExtra("blogs", extra)
                        startActivity(blogsIntent)
                    } else if (selectedItem.data_subCat!!.`object` == "product") {
                        val productIntent = Intent(this@HomeActivity, ProductDetailsActivity::class.java)
                        extra = Bundle()
                        extra.putString(Constants.TITLE, selectedItem.data_subCat!!.title)
                        extra.putInt(Constants.CATEGORY_ID, selectedItem.data_subCat!!.id!!)
                        productIntent.putExtra(Const.Extra, extra)
                        startActivity(productIntent)
                    } else if (selectedItem.data_subCat!!.`object` == "product_cat") {
                        extra = Bundle()
                        extra.putString(Constants.TITLE, selectedItem.data_subCat!!.title)
                        extra.putInt(Constants.CATEGORY_ID, selectedItem.data_subCat!!.id!!)
                        // Reuses the ProductsActivity intent created at the top of the method.
                        intent.putExtra(Const.Extra, extra)
                        startActivity(intent)
                    } else if (selectedItem.data_subCat!!.`object` == "") {
                        // An untyped item opens the product list only when it has no sub
                        // categories; with any sub categories nothing happens.
                        if ((selectedItem.data_subCat!!.sub_categories!!.size == 0)) {
                            extra = Bundle()
                            extra.putString(Constants.TITLE, selectedItem.data_subCat!!.title)
                            extra.putInt(Constants.CATEGORY_ID, selectedItem.data_subCat!!.id!!)
                            intent.putExtra(Const.Extra, extra)
                            startActivity(intent)
                        }
                    } else {
                        if (!itemInfo.isExpandable) {
                            url = selectedItem.data_subCat!!.url
                            // Absolute links open as they are, other links relative to the store's home url
                            if ((url ?: "").contains("http")) {
                                if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse(selectedItem.data_subCat!!.url))
                                } else if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse(selectedItem.data_subCat!!.url))
                                } else {
                                    // Absolute links reach the in-app web view whenever the
                                    // setting is not "1", because the equals(null) check above is
                                    // false for any non-null value.
                                    intent1 = Intent(applicationContext, WebViewActivity::class.java)
                                    extra = Bundle()
                                    extra.putString("link", selectedItem.data_subCat!!.url ?: "")
                                    extra.putString("slug", selectedItem.data_subCat!!.title)
                                    intent1.putExtra("extra", extra)
                                    startActivity(Intent(intent1))
                                }
                            } else if (!(selectedItem.data_subCat!!.url ?: "").contains("#")) {
                                if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "1") {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    // The store's home_url is prepended with no separator, so the
                                    // relative url has to carry its own leading slash.
                                    customTabsIntent.launchUrl(ctx, Uri.parse(SharedPreference.instance.selectedStore!!.home_url + selectedItem.data_subCat!!.url))
                                } else if ((((((SharedPreference.instance.selectedStore ?: StoreData()).theme ?: Theme()).app_settings
                                                ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(null)) {
                                    val builder = CustomTabsIntent.Builder()
                                    val customTabsIntent: CustomTabsIntent
                                    builder.setToolbarColor(Color.parseColor(SharedPreference.instance.selectedStore!!.theme!!.base_style!!.header_primary_color!!))
                                    customTabsIntent = builder.build()
                                    customTabsIntent.launchUrl(ctx, Uri.parse(SharedPreference.instance.selectedStore!!.home_url + selectedItem.data_subCat!!.url))
                                } else {
                                    intent1 = Intent(applicationContext, WebViewActivity::class.java)
                                    extra = Bundle()
                                    extra.putString("link", SharedPreference.instance.selectedStore!!.home_url + selectedItem.data_subCat!!.url)
                                    extra.putString("slug", selectedItem.data_subCat!!.title)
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

    override fun onCreate(savedInstanceState: Bundle?) {
    // The window flags are changed before the layout is set so that the status bar colour applied
    // later in setUiColors is drawn by this window.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        // Registers this activity as the update-needed listener, so onUpdateNeeded below shows the
        // update dialog when the checker reports one.
        ForcedUpdateChecker(this@HomeActivity, null).with(this@HomeActivity)?.onUpdateNeeded(this)?.check()

        // Play Core update manager; the listener below has to be registered before a flexible
        // download completes so that completeUpdate is called.
        appUpdateManager = AppUpdateManagerFactory.create(this@HomeActivity)


        listener =
            InstallStateUpdatedListener { install -> // Once a flexible update has downloaded, install it
                if (install.installStatus() == InstallStatus.DOWNLOADED) {
                    //FLEXIBLE UPDATE
                    appUpdateManager!!.completeUpdate()
                } else if (install.installStatus() == InstallStatus.INSTALLED) {
                    if (appUpdateManager != null) {
                        appUpdateManager!!.unregisterListener(listener)
                    }
                }
            }

        appUpdateManager!!.registerListener(listener)

        // The update check runs asynchronously; the success listener starts a flexible flow only
        // when an update is available, and its result comes back in onActivityResult under
        // MY_REQUEST_CODE.
        appUpdateManager!!.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    try {
                        appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this@HomeActivity,
                            MY_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // A downloaded update is completed by the install listener
                }
            }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        spMain = SharedPreference.getInstance()
        // Decodes the stored symbol, so an entity form shows as the character itself; a missing
        // key is decoded from "".
        Constants.currencySymbol = Html.fromHtml(spMain.getString(Constants.currencySymbolKey) ?: "").toString()
        setSupportActionBar(toolbar)
        // setSupportActionBar has just run, so the action bar exists; its title is cleared because
        // the header layout shows the app name itself.
        val ab = supportActionBar!!
        ab.setTitle(null)
        drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Must run before the worker below, which uses nc and api, both created in initViews.
        initViews()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // The UI thread joins this worker, so setupHome and confMenu finish before setUiColors and
        // addFrag run.
        val th = Thread(Runnable { // do async work
            // Guests skip the user details request.
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
            // Without a selected store only the dashboard is requested. With a store, a
            // service_type below 4 also fetches WooCommerce settings and countries; example: 1
            // fetches both, 4 fetches neither, and a null type counts as 0 and fetches.
            if (SharedPreference.getInstance().selectedStore == null) {
                getDashboardItems()
            } else {
                val selectedStore = SharedPreference.getInstance().selectedStore
                if (((if (selectedStore == null) StoreData() else selectedStore).service_type ?: 0) < 4) {

                    nc.NetworkAPICall(api!!.API_WOOCOMMERCE_SETTINGS, false, Const.GET, JsonObject())

                    nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())


                }
                setupHome()
            }
            confMenu()
        })

        th.start()
        try {
            th.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Runs after the join so the theme reads the store data that setupHome may have prepared.
        setUiColors()

        // Adds HomeFragment by simulating a tap on the home button, which goes through onClick.
        addFrag()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // MY_REQUEST_CODE is the flexible update flow started in onCreate. A cancel only gets
            // logged, and the update can be offered again on the next launch.
            MY_REQUEST_CODE -> if (resultCode == RESULT_CANCELED) {
                // Other result codes, and results other than RESULT_CANCELED for this one, pass
                // through unchanged.
                Log.d("TAG", "Result Cancelled")
            }
        }
    }

    /**
     * The listener is registered only in onCreate, so after this it stays unregistered until the
     * activity is created again.
     */
    override fun onStop() {
        super.onStop()
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(listener)
        }
    }

    /**
     * From Android N onward the first entry of the configured locale list is used; earlier
     * versions read the single locale field.
     */
    private fun getCurrentLocal(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    /**
     * Sets the process default locale and updates this activity's resources configuration; views
     * that are already inflated keep their text until they are created again.
     */
    private fun applyLanguage(context: Context, language: String?) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        Locale.setDefault(locale)
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)


    }

    // setUiColors applies the stored store theme colours, fonts and drawables to the
    // header, search bar and navigation drawer.
    private fun setUiColors() {

        // Shows the build constant in the drawer's version label.
        val app_code_version = "App Version : " + Constants.APP_CODE_VERSION
        versionofapp!!.setText(app_code_version)
        // Opening the drawer also hides the keyboard and closes the product search bar, so neither
        // stays over the drawer.
        val toggle = object : ActionBarDrawerToggle(this@HomeActivity, drawer, findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                Helper.closeKeyboard(this@HomeActivity)
                closeSearch.performClick()
                super.onDrawerOpened(drawerView)

            }
        }
        // setDrawerListener replaces any listener set earlier with this toggle; syncState then
        // draws the hamburger icon in the drawer's current state.
        drawer.setDrawerListener(toggle)
        toggle.syncState()
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                // A missing theme or add-ons block falls back to empty defaults instead of
                // throwing.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                        ?: SubscriptionAddOns()
                baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                        ?: BaseStyle()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        } else {
            baseStyle = null
        }


        // The powered-by row shows only when white-label status is exactly 0; any other value,
        // including null, hides it and adds a rule to the version layout's params to align it to
        // the bottom.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            poweredRel?.visibility = View.VISIBLE

        } else {
            poweredRel?.visibility = View.GONE
            val params = findViewById<RelativeLayout>(R.id.versionlayout).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)


        }

        // Secondary colour tints icons and text, primary colour fills backgrounds. Each value
        // passes through Helper.colorcodeverify before parseColor, and everything sits in one try,
        // so the first failure skips all later styling.
        if (baseStyle != null) {
            try {
                toggle.getDrawerArrowDrawable().setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                userProfile.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<TextView>(R.id.appnametext).text = baseStyle?.header_app_name
                appTextIcon.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                searchParentlay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                searchEditText.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                val shape = GradientDrawable()
                shape.setStroke(2, Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                shape.cornerRadius = 5f
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                // The tinted search background drawable is not assigned to any view here; both
                // search bars receive the rounded GradientDrawable instead.
                val searchbackground = resources.getDrawable(R.drawable.search_view_background)
                searchbackground.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProductsLay.setBackground(shape)
                searchParentlay.background = shape
                findViewById<AppTextViewSemiBold>(R.id.tettt).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                closeSearch.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                val myApps = resources.getDrawable(R.drawable.my_apps_icon)
                myApps.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                tettApp!!.setBackground(myApps)
                versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                homeLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val dashboardIcon = resources.getDrawable(R.drawable.dashboard)
                dashboardIcon.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                tett!!.setBackground(dashboardIcon)
                findViewById<ImageView>(R.id.tett_orignal).setBackground(dashboardIcon)
                findViewById<ImageView>(R.id.searchIcon).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<AppTextViewSemiBold>(R.id.tet).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<AppTextViewRegular>(R.id.tet_orignal).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // The font name gets ".ttf" appended, goes through Helper.checksystemfont, and
                // gets ".ttf" appended again before loading from assets. A missing asset throws,
                // and the catch below then leaves the colours after this point unapplied.
                val fontFace = (baseStyle?.header_font_name.toString() + ".ttf")
                val fontFaceString = Helper.checksystemfont(fontFace, ctx) + ".ttf"
                val typeface = Typeface.createFromAsset(assets, fontFaceString)
                findViewById<TextView>(R.id.appnametext).typeface = typeface
                findViewById<TextView>(R.id.appnametext).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // From Lollipop onward the same styling is applied a second time together with the
                // status bar colour; on older versions only the pass above runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                    toggle.getDrawerArrowDrawable().setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    userProfile.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<TextView>(R.id.appnametext).text = baseStyle?.header_app_name
                    appTextIcon.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    searchParentlay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    searchEditText.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val shape = GradientDrawable()
                    shape.setStroke(2, Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    shape.cornerRadius = 5f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    val searchbackground = resources.getDrawable(R.drawable.search_view_background)
                    searchbackground.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProductsLay.setBackground(shape)
                    searchParentlay.background = shape
                    findViewById<AppTextViewSemiBold>(R.id.tettt).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    closeSearch.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val myApps = resources.getDrawable(R.drawable.my_apps_icon)
                    myApps.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                    tettApp!!.setBackground(myApps)
                    versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    homeLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    val dashboardIcon = resources.getDrawable(R.drawable.dashboard)
                    dashboardIcon.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                    tett!!.setBackground(dashboardIcon)
                    findViewById<ImageView>(R.id.tett_orignal).setBackground(dashboardIcon)
                    findViewById<ImageView>(R.id.searchIcon).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<AppTextViewSemiBold>(R.id.tet).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val fontFace = (baseStyle?.header_font_name.toString() + ".ttf")
                    val fontFaceString = Helper.checksystemfont(fontFace, ctx) + ".ttf"
                    val typeface = Typeface.createFromAsset(assets, fontFaceString)
                    findViewById<TextView>(R.id.appnametext).typeface = typeface
                    findViewById<TextView>(R.id.appnametext).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    /**
     * The DAO is queried on a worker that the UI thread joins, which keeps the query off the main
     * thread while still blocking until it ends. Any exception leaves dbDashboardList unchanged.
     */
    private fun getDashBoardFromDB() {
        val thread1 = Thread {
            try {
                if (ctx?.let { AppDataBase.getAppDatabase(it).dashboardItemsDao().dashboardArrayList } != null) {
                    dbDashboardList = ctx?.let {  AppDataBase.getAppDatabase(it).dashboardItemsDao().dashboardArrayList}!!
                }
            } catch (e: Exception) {
            }
        }
        thread1.start()
        try {
            thread1.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * The parsed store is handled in the API_STORE branch of SuccessCallBack, which then calls
     * setupHome.
     */
    private fun getStore() {
        nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
    }

    /**
     * Open dialogs are dismissed before the activity pauses; nc.mprogress must be non-null here or
     * the !! throws.
     */
    override fun onPause() {
        if (nc.mprogress!!.isShowing) {
            nc.mprogress!!.dismiss()
        }
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
        super.onPause()
    }

    /**
     * Refreshes api, header icons, the cached dashboard, the cart badge and the drawer every time
     * the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        api = API.getInstance()
        // service_type 4 or 5 hides the cart and both search views; example: 3 and 6 fall through
        // and show the profile icon.
        if (SharedPreference.getInstance().selectedStore != null
            && ((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) > 3
            && ((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type ?: 0) < 6
        ) {
            findViewById<FrameLayout>(R.id.cartLay).visibility = View.INVISIBLE
            searchView.visibility = View.GONE
            (findViewById<View>(R.id.searchLay) as RelativeLayout).visibility = View.GONE
        } else {
            userProfile.visibility = View.VISIBLE
        }
        // With the theme present, a disable_login_signup_module of 0 or null shows the profile
        // icon and any other value hides the profile and cart. With no theme both are hidden.
        if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
            val theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()
            val generalSettings = (theme.app_settings ?: AppSettings()).general_settings ?: GeneralSettings()
            if ((generalSettings.disable_login_signup_module ?: 0) == 0) {
                userProfile.visibility = View.VISIBLE
            } else {
                userProfile.visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.cartLay).visibility = View.INVISIBLE
            }
        } else {
            userProfile.visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.cartLay).visibility = View.INVISIBLE
        }
        // Same Room read as getDashBoardFromDB; it runs on its own thread that is joined before
        // the fragment is refreshed.
        val dashboardThread = Runnable {
            try {
                if (ctx?.let { AppDataBase.getAppDatabase(it).dashboardItemsDao().dashboardArrayList } != null) {
                    dbDashboardList = ctx?.let { AppDataBase.getAppDatabase(it).dashboardItemsDao().dashboardArrayList }!!
                }
            } catch (e: Exception) {
            }
        }
        val thread1 = Thread(dashboardThread)
        thread1.start()
        try {
            thread1.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Once the dashboard is shown, each return rebinds it (recently viewed, cart) from Room.
        if ((supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?)?.adapter != null) Thread(HomeActivityDashboardThread(this)).start()
        setMarker()
        // Closes the search bar left open when the user navigated away.
        closeSearch.performClick()
        // The single task converts the logged-in user's details with Gson on a joined thread; the
        // UI thread waits at most 800 ms for it and then interrupts it with shutdownNow.
        val service = Executors.newSingleThreadExecutor()
        service.submit(Runnable {
            if (SharedPreference.getInstance().loggedInUser != null) {
                val userThread = Thread {
                    try {
                        Gson().toJson(SharedPreference.getInstance().loggedInUser!!.userDetail)
                    } catch (e: java.lang.Exception) {
                    }
                }
                userThread.start()
                try {
                    userThread.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        })
        service.shutdown()
        // Give the background task a short time to finish before continuing
        try {
            if (!service.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                service.shutdownNow()
            }
        } catch (e: InterruptedException) {
            service.shutdownNow()
        }
        // An existing drawer is only rebuilt; otherwise the menu is fetched, as long as a store is
        // selected and no fetch is already running.
        if (drawerItems != null) {
            confMenu()
        } else {
            if (SharedPreference.getInstance().selectedStore != null && !fetchingMenu) {
                getGenericNavItems()
            }
        }
    }

    private fun setProfileIcon() {
        userProfile.visibility = View.VISIBLE
    }

    /**
     * Binds the toolbar SearchView: opening it hides the search placeholder, and closing it shows
     * the placeholder again and returns false so the SearchView also runs its default close
     * handling.
     */
    fun InitSearchView() {
        searchView = findViewById<View>(R.id.searchSV) as SearchView
        searchView.isIconified = true
        searchView.visibility = View.VISIBLE
        searchView.setOnCloseListener {
            searchProduct.visibility = View.VISIBLE
            searchProductsLay.visibility = View.VISIBLE;
            searchView.isFocusable = false;
            searchView.isIconified = true
            false;
        }
        searchView.setOnSearchClickListener {
            searchView.isFocusable = true
            searchProduct.visibility = View.GONE
        }
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        // Keeps the SearchView's built-in search button for later styling.
        this.searchview = searchView.findViewById<View>(R.id.search_button) as ImageView
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        searchView.queryHint = ""
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets SearchView carry on with its default submit, which sends the
            // query as a search intent using the searchable info set below; the query is also
            // saved under Const.SEARCHED_QUERY.
            override fun onQueryTextSubmit(query: String): Boolean {
                SharedPreference.getInstance().putString(Const.SEARCHED_QUERY, query)
                Helper.closeKeyboard(this@HomeActivity)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // This activity names ProductsActivity as its default searchable (manifest), so submitted
        // searches go there.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
    }

    /**
     * Shows the cart count badge; example: 3 cart items show "3", an empty list hides the badge,
     * and a null list leaves it as it was.
     */
    private fun setMarker() {
        if (SharedPreference.getInstance().cartProductsArrayList != null) {
            val size = SharedPreference.getInstance().cartProductsArrayList!!.size
            if (size > 0) {
                marker.visibility = View.VISIBLE
                marker.setText("" + size)
            } else {
                marker.visibility = View.GONE
            }
        }
    }

    /**
     * Fetches the drawer menu again.
     */
    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
        SharedPreference.getInstance().drawerItems
    }

    /**
     * The request is built in getAPIB and the response is handled in the API_DASHBOARD branch of
     * SuccessCallBack.
     */
    private fun getDashboardItems() {
        nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }

    /**
     * For a "custom" menu type, categories are requested when enabled and service_type is 3 or
     * less, and pages are requested when enabled. If neither is enabled, the drawer is built from
     * packagesArray directly. Any other menu type asks for API_MENU.
     */
    private fun getGenericNavItems() {
        val selectedStore = SharedPreference.getInstance().selectedStore ?: StoreData()
        val theme = selectedStore.theme ?: Theme()
        appsettings = theme.app_settings ?: AppSettings()
        if (appsettings != null) {
            val menu = (appsettings!!.menu ?: Menu()).menu_type ?: ""
            var encodedString = ""
            if (menu == "custom") {
                if (((appsettings!!.menu ?: Menu()).custom_menu_categories
                        ?: CustomMenuCategories()).enable ?: false
                ) {
                    if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type
                            ?: 0) <= 3
                    ) {
                        nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())
                    }
                }
                if (((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable ?: false) {
                    // include must be non-null when pages are enabled, because the !! here throws
                    // before the fallbacks below are reached.
                    if (((appsettings!!.menu ?: Menu()).custom_menu_pages
                            ?: CustomMenuPages()).include!!.isNotEmpty()
                    ) {
                        // Builds the page filter query: include[]=a&include[]=b...
                        var i = 0
                        // The separator is added only before the last element; a one-element list
                        // gives a single include[] pair with no ampersand.
                        for (item in (((appsettings!!.menu ?: Menu()).custom_menu_pages
                            ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>) {
                            encodedString += "include[]=$item"
                            if (i < ((((appsettings!!.menu ?: Menu()).custom_menu_pages
                                    ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>).size - 1
                            ) {
                                encodedString += "&"
                            }
                            i++
                        }
                    } else {
                        // An empty include list sends a bare "include[]" key with no value.
                        encodedString = "include[]"
                    }
                    // Stored before the call because getAPIB and SuccessCallBack recognise this
                    // request only by comparing apitype with finalapipages.
                    finalapipages = api!!.API_GET_PAGES.toString().plus("?").plus(encodedString)
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                }

                if (!((((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable
                        ?: false) || (((appsettings!!.menu ?: Menu()).custom_menu_categories
                        ?: CustomMenuCategories()).enable ?: false))
                ) {
                    // With both custom sections disabled, packagesArray may be null or left over
                    // from a previous response; confMenu then rebuilds the list from
                    // CustomDataProvider.
                    drawerItems = DrawerItems()
                    drawerItems!!.setData(packagesArray)
                    confMenu()
                }
            } else {
                nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())
            }
        }
    }

    /**
     * Goes through onClick so that HomeFragment is added in exactly one place.
     */
    private fun addFrag() {
        homeLay.performClick()
    }


    /**
     * The home/up item has no action of its own here; the drawer toggle handles the hamburger.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds the drawer list from CustomDataProvider's initial items, with mOnItemClickListener
     * (assigned at construction) routing the taps.
     */
    private fun confMenu() {
        // A new ListAdapter is created on each call, so every rebuild shows collapsed, freshly
        // bound rows.
        multiLevelListView = findViewById<View>(R.id.recyclerView) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        val initialItems: List<BaseItem> = CustomDataProvider.getInitialItems(this)
        adapter.setDataItems(initialItems)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The fragment is replaced only when none exists under its tag;
            // commitNowAllowingStateLoss runs it at once and does not throw after the state has
            // been saved.
            R.id.homeLay -> {
                HomeFragment.clickInProgress
                if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                    supportFragmentManager.beginTransaction().replace(
                        R.id.homeContainer,
                        HomeFragment.newInstance(), Constants.homeFragment
                    ).commitNowAllowingStateLoss()
                }
                drawer.closeDrawer(GravityCompat.START)
            }

            // Opens the account screen; the home screen stays on the back stack.
            R.id.userProfile -> {
                startActivity(
                    Intent(
                        this@HomeActivity,
                        MyAccount::class.java
                    )
                )
                Helper.closeKeyboard(this)
            }
            // Swaps the search placeholder for the editable bar and raises the keyboard on it.
            R.id.searchProductsLay -> {
                HomeFragment.clickInProgress
                searchParentlay.visibility = View.VISIBLE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this)
            }


            // Also triggered through performClick from drawer opening, group taps and onResume; it
            // hides the bar, clears the typed text and drops the keyboard.
            R.id.ivBack, R.id.closeSearch -> {
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.VISIBLE
                searchEditText.setText("")
                Helper.closeKeyboard(this)
            }
            R.id.my_app_layout -> {
                // Vibrates for 80 ms, then opens the portal page list when a portal session exists
                // and the portal login otherwise, finishing this activity in both cases.
                val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vb.vibrate(80)
                HomeFragment.clickInProgress
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(
                        Intent(
                            this@HomeActivity,
                            AppsPagesTestApp::class.java
                        )
                    )
                    Helper.closeKeyboard(this)

                    finish()
                } else {
                    startActivity(
                        Intent(
                            this@HomeActivity,
                            LoginActivityTestApp::class.java
                        )
                    )

                    finish()
                }

            }

            R.id.userLoginLay -> {
                val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vb.vibrate(80)
                HomeFragment.clickInProgress
                // Unlike my_app_layout, the portal branch here keeps this activity open; only the
                // login branch finishes it.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_PORTAL_SESSION)) {
                    startActivity(
                        Intent(
                            this@HomeActivity,
                            AppsPagesTestApp::class.java
                        )
                    )
                    Helper.closeKeyboard(this)
                } else {
                    startActivity(
                        Intent(
                            this@HomeActivity,
                            LoginActivityTestApp::class.java
                        )
                    )

                    finish()
                }
            }
            // Opens the cart; the badge is refreshed by setMarker when this screen resumes.
            R.id.cart -> {
                HomeFragment.clickInProgress
                startActivity(
                    Intent(
                        this@HomeActivity,
                        CartActivity::class.java
                    )
                )
                Helper.closeKeyboard(this)
            }
        }
    }

    /**
     * Builds the network request for the given API type, using the given
     * method and the request body built here.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // The menu, category and pages requests use the given method and set fetchingMenu.
        // Dashboard, store, countries and settings always load with Const.GET. Timeouts are 15 s,
        // except 30 s for user details; an unmatched apitype returns null.
        if (apitype == api!!.API_MENU) {
            val `object` = JsonObject()
            if (SharedPreference.getInstance().selectedStore != null) {
                // Missing levels of the store settings fall back to empty defaults
                val defaultMenus = ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).menu ?: Menu()).default_menus ?: ArrayList<Any>()
                // Example: default_menus [main, footer] sends menu_name "main" (its toString); an
                // empty list or no store sends "".
                if (defaultMenus.isEmpty()) `object`.addProperty("menu_name", "") else `object`.addProperty("menu_name", defaultMenus[0].toString())
            } else `object`.addProperty("menu_name", "")
            request = `object`.toString()
            requestUrl = apitype
            Log.e("REQUEST", `object`.toString())
            fetchingMenu = true
            // The JSON body is attached and the builder is cast back to Builders.Any.B to satisfy
            // the return type.
            return Ion.with(this).load(method, api!!.API_MENU).setTimeout(15000).setJsonObjectBody(`object`) as Builders.Any.B
        } else if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val `object` = JsonObject()
            `object`.addProperty("type", "menu")
            request = `object`.toString()
            requestUrl = apitype
            fetchingMenu = true
            return Ion.with(this).load(method, api!!.API_GET_PRODUCT_CATEGORIES).setTimeout(15000).setJsonObjectBody(`object`) as Builders.Any.B
        } else if (apitype == api!!.API_DASHBOARD) {
            val `object` = JsonObject()
            `object`.addProperty("type", "dashboard")
            // The dashboard body carries the store currency, or "" with no store; it is recorded
            // in request for crash reports.
            if (SharedPreference.getInstance().selectedStore != null) `object`.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency) else `object`.addProperty("currency", "")
            request = `object`.toString()
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_DASHBOARD).setTimeout(15000)
        } else if (apitype == api!!.API_STORE) {
            return Ion.with(this).load(Const.GET, api!!.API_STORE).setTimeout(15000)
        } else if (apitype == api!!.API_GET_COUNTRIES) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_GET_COUNTRIES).setTimeout(15000)
        } else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_WOOCOMMERCE_SETTINGS).setTimeout(15000)
        }
         else if (apitype == finalapipages) {
            fetchingMenu = true
            val include = ((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList<String>()
            (include as ArrayList<*>).joinToString(truncated = "...!")
            return Ion.with(this).load(method, finalapipages).setTimeout(15000) as Builders.Any.B
        } else if (apitype == api!!.API_USER_DETAILS) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        }
        return null
    }

    /**
     * Dispatches on the same apitype keys that getAPIB uses. Menu and category data become
     * drawerItems, the dashboard goes to Room and HomeFragment, the store goes to SharedPreference
     * and triggers setupHome, and countries, settings and pages are saved to SharedPreference. A
     * getString on a missing key throws JSONException to the caller.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // fetchingMenu is cleared before parsing, so a parse failure still lets onResume retry.
        if (apitype == api!!.API_MENU) {
            val gson = Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false
            try {
                // The response array is parsed as Data[] with a Gson from Helper.getGson; a
                // JsonParseException is reported to Crashlytics with the last request and leaves
                // drawerItems as it was.
                packagesArray = gson.fromJson(jsonArray.toString(), Array<Data>::class.java)
                drawerItems = DrawerItems()
                drawerItems!!.setData(packagesArray)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl",requestUrl)
                Crashlytics.setString("request",request)
                Crashlytics.setString("reason",e.message+ "---->"+e.cause)
                Crashlytics.logException(e)

                return
            }

            // The Room insert runs on a worker joined by the UI thread, so the drawer is stored
            // before confMenu rebuilds the list and addFrag makes sure the home fragment exists.
            val t1 = Thread(Runnable {
                AppDataBase.getAppDatabase(this@HomeActivity)!!.drawerItemsDao().insert(drawerItems!!)
                AppDataBase.getAppDatabase(this@HomeActivity)!!.drawerItemsDao().getDrawer()
                this@HomeActivity.runOnUiThread { }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            confMenu()
            addFrag()
        }else if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val gson = Helper.getGson(DrawerItems::class.java)
            fetchingMenu = false
            try {
                packagesArray = gson.fromJson(jsonArray.toString(), Array<Data>::class.java)
                drawerItems = DrawerItems()
                drawerItems!!.setData(packagesArray)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl",requestUrl)
                Crashlytics.setString("request",request)
                Crashlytics.setString("reason",e.message+ "---->"+e.cause)
                Crashlytics.logException(e)

                return
            }

            val t1 = Thread(Runnable {
                AppDataBase.getAppDatabase(this@HomeActivity)!!.drawerItemsDao().insert(drawerItems!!)
                AppDataBase.getAppDatabase(this@HomeActivity)!!.drawerItemsDao().getDrawer()
                this@HomeActivity.runOnUiThread { }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            confMenu()
            addFrag()
        } else if (apitype == api!!.API_DASHBOARD) {
            val gson = Helper.getGson(DashboardItems::class.java)
            // Stops the pull-to-refresh spinner; a missing fragment throws inside the try and is
            // ignored.
            val fragment: HomeFragment? =supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
            try {
                if(fragment!!.swipRefreshLay!=null)
                    fragment!!.swipRefreshLay.isRefreshing = false
            } catch (e: Exception) {
            }
            // Removes the cached dashboard before inserting the new rows, so Room holds only the
            // latest response; errors here are ignored.
            val t1 = Thread(Runnable {
                try {
                    if ((AppDataBase.getAppDatabase(ctx)!!.dashboardItemsDao()
                            .getDashboardArrayList() != null)
                    ) AppDataBase.getAppDatabase(ctx)!!.dashboardItemsDao()
                        .delete(
                            AppDataBase.getAppDatabase(ctx)!!.dashboardItemsDao()
                                .getDashboardArrayList()
                        )
                } catch (e: Exception) {
                }
            })
            t1.start()
            try {
                t1.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            val dashboardItemsList = ArrayList<DashboardItems>()
            val lenth = jsonArray.length()
            // Each element is parsed and inserted in turn. If an element fails to parse, the
            // method returns at once: earlier rows stay in Room and the fragment is not refreshed.
            for (i in 0 until lenth) {
                try {
                    dashboardItems = gson.fromJson(jsonArray.get(i).toString(), DashboardItems::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message + "---->" + e.cause
                    return
                }
                val t2 = Thread(Runnable { AppDataBase.getAppDatabase(this@HomeActivity)!!.dashboardItemsDao().insert(dashboardItems!!) })
                t2.start()
                try {
                    t2.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                dashboardItemsList.add(dashboardItems!!)
            }

            // setupHome sets initial_launch, so after setup the first branch runs and its
            // exceptions are caught.
            if (initial_launch) setDashboardRecyclerview() else updateRecyclerview()
        } else if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                // The store is saved first so the currency and setupHome below read the new data.
                store = gson.fromJson(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().setSelectedStore(store)
                val storeData = SharedPreference.getInstance().getSelectedStore()
                val currency = storeData!!.currency_symbol.toString()
                // A space is appended, so a symbol "$" is stored as "$ " and prices read "$ 10".
                SharedPreference.getInstance().putString(
                    Constants.currencySymbolKey,
                    currency + " "
                )
                // Html.fromHtml turns HTML entities into characters, so an entity such as &euro;
                // becomes the € sign in Constants.currencySymbol.
                val htmlAsSpanned = Html.fromHtml(
                    SharedPreference.getInstance().getString(Constants.currencySymbolKey)
                )
                Constants.currencySymbol = htmlAsSpanned.toString()

                // Shipping is switched on for every store loaded here.
                SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
                api = API.getInstance()
                setupHome()
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Crashlytics.setString("requestUrl",requestUrl)
                Crashlytics.setString("request",request)
                Crashlytics.setString("reason",e.message+ "---->"+e.cause)
                Crashlytics.logException(e)

                return
            }
        } else if (apitype == api!!.API_GET_COUNTRIES) {
            // A failed country is reported and skipped; the rest are still collected and saved.
            var countriesitem: Countries
            val gson = Helper.getGson(Countries::class.java)
            this.masterCountryCodeListList = ArrayList()
            val lenth = jsonArray.length()
            for (i in 0 until lenth) {
                try {
                    countriesitem = gson.fromJson(jsonArray.get(i).toString(), Countries::class.java)
                    masterCountryCodeListList.add(countriesitem)

                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl",requestUrl)
                    Crashlytics.setString("request",request)
                    Crashlytics.setString("reason",e.message+ "---->"+e.cause)
                    Crashlytics.logException(e)
                }

            }
            SharedPreference.getInstance().setMasterCountryCodeList(masterCountryCodeListList)
        }
        else if (apitype == api!!.API_WOOCOMMERCE_SETTINGS) {
            // Same per-element handling as countries: failures are reported and skipped.
            val gson = Helper.getGson(WooCommerceSettings::class.java)
            var wooCommerceSettings: WooCommerceSettings
            this.wooCommerceSettingsList = ArrayList()
            val lenth = jsonArray.length()
            for (i in 0 until lenth) {
                try {
                    wooCommerceSettings = gson.fromJson(jsonArray.get(i).toString(), WooCommerceSettings::class.java)
                    wooCommerceSettingsList.add(wooCommerceSettings)

                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl",requestUrl)
                    Crashlytics.setString("request",request)
                    Crashlytics.setString("reason",e.message+ "---->"+e.cause)
                    Crashlytics.logException(e)
                }

            }
            SharedPreference.getInstance().setWooCommerceSettingsList(wooCommerceSettingsList)
        }

        else if (apitype == finalapipages) {
            // The saved pages are what showItemDescription searches when a CMS drawer item is
            // tapped.
            val gson = Helper.getGson(PagesData::class.java)
            var pdata: PagesData
            this.pagedata = ArrayList()
            val lenth = jsonArray.length()
            for (i in 0 until lenth) {
                try {
                    pdata = gson.fromJson(jsonArray.get(i).toString(), PagesData::class.java)
                    pagedata.add(pdata)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    Crashlytics.setString("requestUrl",requestUrl)
                    Crashlytics.setString("request",request)
                    Crashlytics.setString("reason",e.message+ "---->"+e.cause)
                    Crashlytics.logException(e)
                }

            }
            SharedPreference.getInstance().setPagesdataArrayList(pagedata)
            if (!pagedata.isEmpty()){
                // An empty response keeps the previous getname.
                getname = (pagedata[0].title?:Title("")).rendered ?: ""
            }

            // Rebuilds the drawer so rows can pick up the new page name styling.
            confMenu()

        }

        else if (apitype == api!!.API_USER_DETAILS) {
            // The email is stored only when every top-level field of the response is non-null;
            // example: {"email":"a","phone":null} stores nothing.
            if(checkNull(jsonstring.toString()))
            if (checkNull(jsonstring.toString() )) {
                val email = jsonstring.getString("email")
                SharedPreference.getInstance().putString(Constants.email, email)
            }
        }
    }

    /**
     * Replaces this screen with the no-store screen.
     */
    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        startActivity(Intent(this@HomeActivity, NoStoreFoundActivity::class.java))
        finish()
    }

    /**
     * Any failed request clears fetchingMenu, which lets the next onResume request the menu again.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        fetchingMenu = false
        Log.e("errorcallback :", "$jsonstring apitype : $apitype")
    }

    private fun setupHome() {
        // HomeActivitySetupRunnable loads the cached drawer from Room into drawerItems on a single
        // worker. The calling thread waits up to 800 ms, then interrupts the task if it is still
        // running. Setup below continues either way.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(HomeActivitySetupRunnable(this@HomeActivity))
        executor.shutdown()
        try {
            if (!executor.awaitTermination(
                    800L,
                    TimeUnit.MILLISECONDS
                )
            ) {
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executor.shutdownNow()
        }

        // Set before the dashboard request so that its response takes the setDashboardRecyclerview
        // path.
        initial_launch = true
        getGenericNavItems()
        getDashboardItems()
        // The SearchView is bound only here, so without a selected store InitSearchView is not
        // reached through setupHome.
        InitSearchView()
        setMarker()

    }

    /**
     * A missing or detached HomeFragment is caught and logged here.
     */
    private fun setDashboardRecyclerview() {
        try {
            val fragment: HomeFragment? =supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
            fragment!!.disableShimmer()
            fragment.setRecyclerAdapter()
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Unlike setDashboardRecyclerview, a missing fragment throws from here.
     */
    private fun updateRecyclerview() {
        val fragment: HomeFragment? =supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        fragment!!.disableShimmer()
        fragment.setRecyclerAdapter()
    }

    /**
     * Reads the stored drawer from Room into drawerItems on a worker thread joined by the caller.
     */
    fun setDashboard() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(Constants.homeFragment)

        val t1 = Thread(Runnable { drawerItems = AppDataBase.getAppDatabase(this@HomeActivity)!!.drawerItemsDao().getDrawer() })
        t1.start()
        try {
            t1.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Login replaces this screen rather than sitting above it.
     */
    fun sendToLoginScreen() {
        startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        finish()
    }

    /**
     * Indexes are shown one-based; example: level 0, index 2 of 5 gives "level[1], idx in
     * level[3/5]", and an expanded group adds ", expanded[true]".
     */
    private fun getItemInfoDsc(itemInfo: ItemInfo): String {
        val dsc = StringBuilder()
        dsc.append(String.format("level[%d], idx in level[%d/%d]",itemInfo.getLevel() + 1,itemInfo.getIdxInLevel() + 1, itemInfo.getLevelSize()))

        if (itemInfo.isExpandable) {
            dsc.append(String.format(", expanded[%b]", itemInfo.isExpanded))
        }

        return dsc.toString();
    }

    /**
     * Order matters: context, api and nc are set before any network call, and every lateinit view
     * is bound before setUiColors or onResume use it.
     */
    private fun initViews(){
        context =this

        api=API.getInstance()

        show_product_search_bool = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_product_search_bool

        if (show_product_search_bool == null || show_product_search_bool == 1) {
            findViewById<RelativeLayout>(R.id.searchLay).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE
        }

        // The dismiss listener cancels mMyTask, so the dialog is tied to that task.
        mProgressDialog = ProgressDialog(context)
        mProgressDialog.isIndeterminate = false
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog.setTitle(getString(R.string.initializing))
        mProgressDialog.setCancelable(false)
        mProgressDialog.setOnDismissListener { mMyTask!!.cancel(false) }
        // The activity is both the callback and the context, so its getAPIB and SuccessCallBack
        // serve every call made through nc.
        nc= NetworkCall(this, context)
        ctx=context
        marker=findViewById(R.id.marker)
        homeLay= findViewById(R.id.homeLay)
        demoheader = findViewById(R.id.demoheader)
        orignalheader = findViewById(R.id.orignalheader)
        homeContainer=findViewById(R.id.homeContainer)
        userProfile=findViewById(R.id.userProfile)
        cart=findViewById(R.id.cart)
        searchProduct = findViewById(R.id.searchProduct)

        my_app_layout = findViewById(R.id.my_app_layout)
        tettApp = findViewById(R.id.te)

        searchProductsLay=findViewById(R.id.searchProductsLay)
        searchProductsLay.setOnClickListener(this)

        tett= findViewById(R.id.tett)

        val appnametext= findViewById<TextView>(R.id.appnametext)
        appnametext.setOnClickListener(this)
        my_app_layout!!.setOnClickListener(this)


        searchParentlay= findViewById(R.id.searchParentlay)
        searchParentlay.setOnClickListener(this)
        closeSearch = findViewById(R.id.closeSearch)
        closeSearch.setOnClickListener(this)
        searchEditText = findViewById(R.id.searchEditText)


        poweredRel = findViewById(R.id.poweredLin)
        versionlayout = findViewById(R.id.versionlayout)
        poweredImage = findViewById(R.id.poweredImage)
        appTextIcon = findViewById(R.id.appTextIcon)
        versionofapp = findViewById(R.id.versionofapp)
        underLinelayversion = findViewById(R.id.underLinelayversion)

        // Outside demo mode the app-name text is not clickable and the my-apps entry is hidden;
        // demo mode shows the demo header instead of the normal one.
        if (!wacApp.IS_DEMO){   // Original view

            appTextIcon.visibility = View.GONE
            val appnametext = findViewById<TextView>(R.id.appnametext)
            appnametext.isClickable = false
            my_app_layout!!.visibility = View.GONE
            orignalheader!!.visibility = View.VISIBLE
            demoheader!!.visibility = View.GONE

        } else {    // Demo view
            demoheader!!.visibility = View.VISIBLE
            orignalheader!!.visibility = View.GONE
        }

        // Only the keyboard search action runs a search; the field is cleared afterwards and true
        // marks the action as handled.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                searchEditText.setText("")
                return@setOnEditorActionListener true
            }
            false
        }

        homeLay.setOnClickListener(this)
        cart.setOnClickListener(this)
        userProfile.setOnClickListener(this)
        banners = ArrayList()

        //assign textviews dynamically

        try {
           // service_type 1 shows the product label, 4 the blog label, and others the product
           // label; with no store the !! throws and the catch leaves the layout's default text.
           if (SharedPreference.getInstance().selectedStore!!.service_type==1) {
                searchProduct.text = getString(R.string.searchProducts)
            } else if (SharedPreference.getInstance().selectedStore!!.service_type==4){
                searchProduct.text =getString(R.string.searchBlogs)
            } else {
                searchProduct.setText(R.string.searchProducts)
            }

        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the dashboard again; the response refreshes HomeFragment through SuccessCallBack.
     */
    fun getUpdatedData() {
        getDashboardItems()
        val fragment : HomeFragment? = this.supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL.
     */
    protected fun stringToURL(urlString: String): URL? {
        try {
            return URL(urlString)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Characters up to and including space are trimmed; example: "  shoes " searches "shoes", and
     * an all-blank entry does nothing.
     */
    private fun performSearch() {
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent1 = Intent(this, ProductsActivity::class.java)
            intent1.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this@HomeActivity)
            startActivity(intent1)
        }
    }


    /**
     * Example: a press at 10000 ms after one at 9000 ms finishes the activity; a press after 12000
     * ms or more shows the toast and becomes the new reference time.
     */
    private fun closeActivityWithDoubleClick() {
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
            finish()
            return
        } else {
            Toast.makeText(this, getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
        }
        time = System.currentTimeMillis()
    }

    override fun onBackPressed() {

        // An open drawer is closed first, so back never exits while the drawer is showing.
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            closeActivityWithDoubleClick()
        }
    }

    private fun checkNull(jsonobject: String): Boolean {
        /*
         *
         * Handle exceptions for Json encoding problems
         * */
        try {
            // Malformed JSON throws JsonSyntaxException, a subclass of JsonParseException, so it
            // also returns false; only top-level values are checked, not nested ones.
            val fields = Gson().fromJson<Map<String, Any>>(jsonobject, object : TypeToken<Map<String, Any>>() {}.type)
            for (key in fields.keys) {
                if (fields[key] == null) {
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", key))
                }
            }
        } catch (je: JsonParseException) {
            je.printStackTrace()
            Crashlytics.setString("requestUrl", requestUrl)
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", je.message + "---->" + je.cause)
            Crashlytics.logException(je)
            return false
        }
        return true
    }

    /**
     * nc.mprogress must be non-null here, as in onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing) nc.mprogress!!.dismiss()
    }

    override fun onUpdateNeeded(updateUrl: String?) {

        // A null URL throws at the !!. The dialog offers the store page or closing the activity;
        // dismissing it without a button does neither.
        Log.e("UpdatedURL",updateUrl!!)
        val dialog = AlertDialog.Builder(this)
            .setTitle("New version available")
            .setMessage("Please, update app to new version to continue reporting.")
            .setPositiveButton("Update",
                DialogInterface.OnClickListener { dialog, which -> redirectStore(updateUrl) }).setNegativeButton("No, thanks",
                DialogInterface.OnClickListener { dialog, which ->
                    finish()
                }).create()
        dialog.show()
    }

    private fun redirectStore(updateUrl: String) {
        // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(marketIntent)
    }

    private fun getUserDetails() {
        // The response goes to the API_USER_DETAILS branch of SuccessCallBack, which stores the
        // email.
        nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    // Builds and styles the rows of the navigation drawer list.
    private inner class ListAdapter : MultiLevelListAdapter() {

        /**
         * CustomDataProvider must return a list for every item, otherwise the !! throws.
         */
        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }

        /**
         * Inflated rows are reused through the ViewHolder tag, so every branch below sets
         * visibility explicitly instead of relying on layout defaults. Level-0 rows are styled by
         * name, deeper levels by depth. The arrow shows only for expandable rows: pointing down
         * when open, right when closed.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)
                holder.nameView = view.findViewById(R.id.dataItemName) as AppTextViewRegular
                holder.arrowView = view.findViewById(R.id.dataItemArrow) as ImageView
                holder.imageView = view.findViewById(R.id.dataItemImage) as ImageView
                holder.mainLay = view.findViewById(R.id.mainLay)
                holder.underlineLay = view.findViewById(R.id.underLinelay)
                holder.upperPartitionLineLay = view.findViewById(R.id.upperPartitionLineLay)
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))

            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }

            view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            // Decoded so a page title with HTML entities matches the plain row name.
            val getname: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getname = Html.fromHtml(this@HomeActivity.getname, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                val spannedString = Html.fromHtml(this@HomeActivity.getname)
                getname = spannedString.toString()
            }
            if (itemInfo.level == 0) {
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                if (itemInfo.level == 0 && ((`object` as BaseItem).name == context.resources.getString(R.string.call))) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // The call row hides when the phone is exactly ""; a null phone makes the
                        // !! throw, and the catch shows the row.
                        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_phone?.equals("")!!) {
                            holder.mainLay!!.visibility = View.GONE
                        } else {
                            holder.mainLay!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val drawable = resources.getDrawable(R.drawable.nav_phone)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == context.resources.getString(R.string.userEmail)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val store = SharedPreference.getInstance().getSelectedStore()
                    // A null email is not equal to "", so the row stays visible; only an empty
                    // string hides it.
                    if (store?.theme?.app_settings?.app_business_details?.business_contact_email.equals("")) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }

                    val drawable = resources.getDrawable(R.drawable.nav_mail)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == getname) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "Settings") {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val drawable = resources.getDrawable(R.drawable.settings)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "About Us") {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val drawable = resources.getDrawable(R.drawable.aboutapp)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == context.resources.getString(R.string.share)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    // Sharing is hidden only when the allowed flag is 0; null or any other value
                    // shows the row.
                    val store: Int? = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_allowed_bool
                    if (store == null || store != 0) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    } else {
                        holder.mainLay!!.visibility = View.GONE
                    }
                    val drawable = resources.getDrawable(R.drawable.nav_share)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == (context.resources.getString(R.string.Blogs))) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && ((`object` as BaseItem).name == context.resources.getString(R.string.Login))) {
                    // The login row is hidden for guests and logged-in users alike; the else
                    // branch also clears its icon.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    } else {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }
                } else if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            }
            // CMS page rows (cat above 14) never show an icon; cat 0 forces it visible; other cats
            // keep the level styling.
            if ((`object` as BaseItem).cat > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if ((`object` as BaseItem).cat == 0) {
                holder.imageView!!.visibility = View.VISIBLE
            }
            if (itemInfo.isExpandable) {
                if (clickedObject != null && clickedObject == `object`) {
                    view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                }

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.arrowView!!.visibility = View.VISIBLE
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded)
                    R.drawable.ic_keyboard_arrow_down_black_24dp
                else
                    R.drawable.ic_chevron_right_black_24dp)
                holder.arrowView!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            return view
        }

        /**
         * Holds the row's child views so a reused convertView skips findViewById.
         */
        private inner class ViewHolder {
            internal var nameView: AppTextViewRegular? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null

        }
    }

}
