package com.norradex.app28108.Home.activity

import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.GeneralSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {
    private var api: API? = null
    lateinit var closeSearch: ImageView
    var drawerItems: DrawerItems? = null
    private var fetchingMenu = false
    lateinit var mProgressDialog: ProgressDialog
    lateinit var marker: TextView
    lateinit var nc: NetworkCall
    lateinit var searchView: SearchView
    lateinit var searchview: ImageView
    lateinit var userProfile: ImageView

    private var dbDashboardList: List<DashboardItems> = emptyList()

    companion object

    /**
     * The caller is blocked until the background read finishes. Errors are swallowed.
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

    private fun getStore() {
        nc.NetworkAPICall(api!!.API_STORE, false, Const.GET, JsonObject())
    }

    /**
     * Open dialogs are dismissed before pausing so they do not outlive the activity's window.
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

    override fun onResume() {
        super.onResume()
        api = API.getInstance()
        // Only service_type 4 or 5 hides the cart and search. With no store, or a null type (read
        // as 0), the profile icon is shown instead.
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
        // This check runs after the service_type branch and overrides it. Without a theme, the
        // profile and cart stay hidden even when the branch above showed the profile.
        if ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme != null) {
            val theme = (SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()
            val generalSettings = (theme.app_settings ?: AppSettings()).general_settings ?: GeneralSettings()
            // A missing flag counts as 0, which keeps login and signup enabled.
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
        // Room rejects queries on the main thread by default, so the read runs on its own thread.
        // The join below still holds onResume until the list is loaded. On any exception the
        // previous dbDashboardList is kept.
        val dashboardThread = Runnable {
            try {
                // The DAO is queried twice, once for the null check and again for the value.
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
        setMarker()
        // Clicking close on every resume returns the search UI to its collapsed state.
        closeSearch.performClick()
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
            // If the task has not ended within 800 ms, shutdownNow interrupts it. The blocked join
            // below then throws InterruptedException, which is caught there, so onResume continues
            // either way.
            if (!service.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                service.shutdownNow()
            }
        } catch (e: InterruptedException) {
            service.shutdownNow()
        }
        // fetchingMenu stops a second menu request from starting while one is still in flight. A
        // request is only made once a store is selected.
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

    fun InitSearchView() {
        searchView = findViewById<View>(R.id.searchSV) as SearchView
        searchView.isIconified = true
        searchView.visibility = View.VISIBLE
        searchView.setOnCloseListener {
            searchProduct.visibility = View.VISIBLE
            searchProductsLay.visibility = View.VISIBLE;
            searchView.isFocusable = false;
            searchView.isIconified = true
            // Returning false lets SearchView run its own close handling as well, clearing and
            // collapsing the field.
            false;
        }
        searchView.setOnSearchClickListener {
            searchView.isFocusable = true
            searchProduct.visibility = View.GONE
        }
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        this.searchview = searchView.findViewById<View>(R.id.search_button) as ImageView
        // A transparent plate removes the default underline behind the query text.
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        searchView.queryHint = ""
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query is saved before SearchView handles it. Returning false leaves the default
            // submit action in place.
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
        // The searchable configuration is bound to this activity's component, so submitted
        // searches follow it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
    }

    private fun setMarker() {
        // A null cart list leaves the marker as it was. An empty list hides it, and 3 items show
        // "3".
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

    private fun checkMenuUpdate() {
        getGenericNavItems()
    }

    private fun setGenericNavItems() {
        SharedPreference.getInstance().drawerItems
    }

    private fun getDashboardItems() {
        nc.NetworkAPICall(api!!.API_DASHBOARD, false, Const.GET, JsonObject())
    }


}
