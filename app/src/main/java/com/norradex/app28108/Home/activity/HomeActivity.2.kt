package com.norradex.app28108.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.GenericDrawer.Banners
import com.norradex.app28108.ModelClasses.PagesData
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.SubscriptionAddOns
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference

/**
 * The activity implements the click, network-callback and update-needed interfaces itself, so it
 * can be registered as its own listener for all three.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {

    var getname: String? = null
    internal var title: String? = null

    internal var toolbar_title: AppTextViewMedium? = null
    internal lateinit var searchview: ImageView
    internal var poweredRel: RelativeLayout? = null
    internal var poweredImage: ImageView? = null

    /**
     * Like every lateinit field here, this throws UninitializedPropertyAccessException if read
     * before it is assigned, so it has to be set before any callback touches it.
     */
    internal lateinit var homeLay: RelativeLayout
    internal lateinit var drawer: DrawerLayout
    internal lateinit var nc: NetworkCall
    internal lateinit var homeContainer: FrameLayout
    internal lateinit var marker: TextView
    /**
     * Typed as Any?, so whoever reads it must check for null and cast to the expected type first.
     */
    internal var clickedObject: Any? = null
    internal var show_product_search_bool: Int? = null

    lateinit var mProgressDialog: ProgressDialog

    lateinit var appUpdateManager: AppUpdateManager

    lateinit var listener: InstallStateUpdatedListener
    /**
     * These lateinit lists must be assigned before anything is added to them or read from them.
     */
    internal lateinit var masterCountryCodeListList: ArrayList<Countries>
    internal lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>

    internal var my_app_layout: LinearLayout? = null
    var orignalheader: LinearLayout? = null
    var demoheader: RelativeLayout? = null



    internal var dashboardItems: DashboardItems? = null
    internal lateinit var pagedata: ArrayList<PagesData>
    internal lateinit var banners: ArrayList<Banners>

    var appsettings: AppSettings? = null
    /**
     * Created up front, so this field is never null, unlike the nullable appsettings above.
     */
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()


    internal lateinit var ctx: Context

    private var api: API? = null
    var finalapipages: String = ""

    var nav_mail: ImageView? = null
    var nav_share: ImageView? = null
    var nav_phone: ImageView? = null

    lateinit var appTextIcon: ImageView

    var contactLayout: RelativeLayout? = null

    var tett: ImageView? = null
    var tettApp: ImageView? = null
    var versionofapp: AppTextViewRegular? = null
    var versionlayout: RelativeLayout? = null

    var underLinelayversion: TextView? = null

    internal lateinit var cart: ImageView


    internal lateinit var userProfile: ImageView


//variables for search products
    lateinit var searchView: SearchView
    internal lateinit var searchParentlay: LinearLayout
    internal lateinit var searchEditText: EditText
    internal lateinit var searchProductsLay: LinearLayout
    internal lateinit var closeSearch: ImageView
    internal lateinit var searchProduct: AppTextViewLight








    internal lateinit var spMain: SharedPreference

    /**
     * Starts as an empty read-only list, so reading it before data arrives gives no items instead
     * of failing.
     */
    private var dbDashboardList: List<DashboardItems> = listOf()

    private lateinit var context: Context
}
