package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.gson.JsonObject
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.Login.TestAppModule.Acitvities.AppsPagesTestApp
import com.norradex.app28108.Login.TestAppModule.Acitvities.LoginActivityTestApp
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.CustomMenuCategories
import com.norradex.app28108.ModelClasses.StoreModel.CustomMenuPages
import com.norradex.app28108.ModelClasses.StoreModel.Menu
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.drawer.data.BaseItem
import com.norradex.app28108.drawer.data.CustomDataProvider
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.app28108.structure.NestType
import com.norradex.app28108.structure.OnItemClickListener
import java.util.ArrayList

class HomeActivity : AppCompatActivity(),
    View.OnClickListener,
    NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener {

    private lateinit var mOnItemClickListener: OnItemClickListener
    var multiLevelListView: MultiLevelListView? = null
    var drawerItems: DrawerItems? = null
    private var api: API? = null
    lateinit var nc: NetworkCall
    private var appsettings: AppSettings? = null
    private var packagesArray:Array<Data>? = null
    private var finalapipages = ""
    
    
    
    private fun getGenericNavItems() {
        // A missing store falls back to an empty StoreData, so every nested menu setting below
        // reads as its default instead of throwing.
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
                    // A missing service_type counts as 0, so categories are still requested in
                    // that case.
                    if (((SharedPreference.getInstance().selectedStore ?: StoreData()).service_type
                            ?: 0) <= 3
                    ) {
                        nc.NetworkAPICall(api!!.API_GET_PRODUCT_CATEGORIES, false, Const.GET, JsonObject())
                    }
                }
                if (((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable ?: false) {
                    if (((appsettings!!.menu ?: Menu()).custom_menu_pages
                            ?: CustomMenuPages()).include!!.isNotEmpty()
                    ) {
                        // Builds the page filter query: include[]=a&include[]=b...
                        var i = 0
                        for (item in (((appsettings!!.menu ?: Menu()).custom_menu_pages
                            ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>) {
                            encodedString += "include[]=$item"
                            // The "&" is added only between items, never after the last one.
                            if (i < ((((appsettings!!.menu ?: Menu()).custom_menu_pages
                                    ?: CustomMenuPages()).include ?: ArrayList()) as ArrayList<*>).size - 1
                            ) {
                                encodedString += "&"
                            }
                            i++
                        }
                    } else {
                        encodedString = "include[]"
                    }
                    // For include [5, 9] this requests API_GET_PAGES + "?include[]=5&include[]=9".
                    // With an empty include list it requests API_GET_PAGES + "?include[]".
                    finalapipages = api!!.API_GET_PAGES.toString().plus("?").plus(encodedString)
                    nc.NetworkAPICall(finalapipages, false, Const.GET, JsonObject())
                }

                // When neither custom pages nor custom categories are enabled, no request is
                // issued, so the drawer is built right away from packagesArray.
                if (!((((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).enable
                        ?: false) || (((appsettings!!.menu ?: Menu()).custom_menu_categories
                        ?: CustomMenuCategories()).enable ?: false))
                ) {
                    drawerItems = DrawerItems()
                    drawerItems!!.setData(packagesArray)
                    confMenu()
                }
            } else {
                // Any menu_type other than "custom", including an empty one, loads the menu from
                // API_MENU.
                nc.NetworkAPICall(api!!.API_MENU, false, Const.GET, JsonObject())
            }
        }
    }

    lateinit var searchEditText: EditText
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProductsLay: LinearLayout
    lateinit var drawer: DrawerLayout
    lateinit var homeLay: RelativeLayout


    /**
     * This routes through onClick's homeLay branch, which requires this activity to be homeLay's
     * click listener.
     */
    private fun addFrag() {
        homeLay.performClick()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * mOnItemClickListener is lateinit, so it must be assigned before this runs or
     * setOnItemClickListener throws.
     */
    private fun confMenu() {
        multiLevelListView = findViewById<View>(R.id.recyclerView) as MultiLevelListView
        multiLevelListView!!.setAlwaysExpanded(false)
        multiLevelListView!!.setNestType(NestType.MULTIPLE)
        val adapter = ListAdapter()
        // The adapter is attached before it receives its items, so the list shows
        // CustomDataProvider's initial items once setDataItems runs.
        multiLevelListView!!.setAdapter(adapter)
        multiLevelListView!!.setOnItemClickListener(mOnItemClickListener)
        val initialItems: List<BaseItem> = CustomDataProvider.getInitialItems(this)
        adapter.setDataItems(initialItems)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.homeLay -> {
                HomeFragment.clickInProgress
                // The tag lookup keeps repeated taps from replacing an existing HomeFragment.
                // commitNow runs the transaction synchronously, so the next lookup already sees
                // the fragment, and the state-loss variant lets it commit after state has been
                // saved.
                if (supportFragmentManager.findFragmentByTag(Constants.homeFragment) == null) {
                    supportFragmentManager.beginTransaction().replace(
                        R.id.homeContainer,
                        HomeFragment.newInstance(), Constants.homeFragment
                    ).commitNowAllowingStateLoss()
                }
                drawer.closeDrawer(GravityCompat.START)
            }

            R.id.userProfile -> {
                startActivity(
                    Intent(
                        this@HomeActivity,
                        MyAccount::class.java
                    )
                )
                Helper.closeKeyboard(this)
            }
            R.id.searchProductsLay -> {
                HomeFragment.clickInProgress
                // The expanded search bar replaces the search button, and focus is requested
                // before showing the keyboard so the keyboard targets the search field.
                searchParentlay.visibility = View.VISIBLE
                searchProductsLay.visibility = View.GONE
                searchEditText.requestFocus()
                Helper.showKeyboard(this)
            }


            R.id.ivBack -> {
                searchParentlay.visibility = View.GONE
                searchProductsLay.visibility = View.VISIBLE
                // Leaving search clears the query and swaps the search bar back to the collapsed
                // search button.
                searchEditText.setText("")
                Helper.closeKeyboard(this)
            }
            R.id.my_app_layout -> {
                val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // This vibrates for 80 milliseconds as tap feedback.
                vb.vibrate(80)
                HomeFragment.clickInProgress
                // With a portal session the user goes to the app pages screen. Otherwise they go
                // to login. This activity is finished in both branches.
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
                // In the portal-session branch this activity is not finished and stays on the back
                // stack. In the login branch it is finished.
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
            R.id.cartLay -> {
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

}
