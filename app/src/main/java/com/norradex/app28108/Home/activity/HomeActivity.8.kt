package com.norradex.app28108.Home.activity

import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems
import com.norradex.app28108.ModelClasses.PagesData
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.Title
import com.norradex.app28108.ModelClasses.WooCommerceSettings
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.structure.ItemInfo
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener {

    companion object

    private var request = ""
    private var requestUrl = ""
    private var store: StoreData? = null

    lateinit var pagedata: ArrayList<PagesData>
    lateinit var wooCommerceSettingsList: ArrayList<WooCommerceSettings>
    lateinit var masterCountryCodeListList: ArrayList<Countries>

    internal var dashboardItems: DashboardItems? = null
    internal var drawerItems: DrawerItems? = null

    lateinit var homeContainer:FrameLayout
    private var api: API? = null

    private var title: String? = null
    var getname: String? = null
    var initial_launch = false

    private var packagesArray: Array<Data>? = null
    private var fetchingMenu = false
    var finalapipages:String = ""

    @Throws(JSONException::class)
    override fun SuccessCallBack(
        jsonstring: JSONObject,
        apitype: String,
        method: String,
        jsonArray: JSONArray,
        apiRequest: JsonObject
    ) {
        // The menu and product-category responses are handled the same way. Either one replaces
        // drawerItems with the parsed array.
        if (apitype == api!!.API_MENU) {
            val gson = Helper.getGson(DrawerItems::class.java)
            // The flag is cleared before parsing, so a parse failure still leaves it false.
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

                // On a parse failure nothing is stored and neither the menu nor the fragment is
                // built. The failure goes to Crashlytics with the current request and URL.
                return
            }

            // The insert runs on its own thread and join() waits for it. That way confMenu and
            // addFrag only run after the drawer has been stored.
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
            // This stops the pull-to-refresh spinner. If no HomeFragment is in the container, the
            // !! throws and the empty catch swallows it.
            val fragment: HomeFragment? =supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
            try {
                if(fragment!!.swipRefreshLay!=null)
                    fragment!!.swipRefreshLay.isRefreshing = false
            } catch (e: Exception) {
            }
            // Stored dashboard rows are deleted before the new ones go in. The join makes the
            // delete finish before the first insert.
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
            // Each element is parsed, inserted and awaited one at a time. If an element fails to
            // parse, the method returns: rows already inserted stay stored and the recycler is not
            // refreshed.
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

            // setupHome sets initial_launch to true, so a dashboard response after setupHome calls
            // setDashboardRecyclerview.
            if (initial_launch) setDashboardRecyclerview() else updateRecyclerview()
        } else if (apitype == api!!.API_STORE) {
            val gson = Helper.getGson(StoreData::class.java)
            try {
                store = gson.fromJson(jsonstring.toString(), StoreData::class.java)
                SharedPreference.getInstance().setSelectedStore(store)
                // The store is read back from preferences, so the currency comes from the stored
                // copy.
                val storeData = SharedPreference.getInstance().getSelectedStore()
                val currency = storeData!!.currency_symbol.toString()
                // The symbol is stored with a trailing space so it can sit directly before an
                // amount.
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

                SharedPreference.getInstance().putBoolean(Constants.SHIPPING_ENABLE, true)
                // api is fetched again before setupHome starts the next requests.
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
            var countriesitem: Countries
            val gson = Helper.getGson(Countries::class.java)
            // A fresh list replaces any earlier one. Elements that fail to parse are logged and
            // skipped, and the rest are kept. An empty array stores an empty list.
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
            val gson = Helper.getGson(WooCommerceSettings::class.java)
            var wooCommerceSettings: WooCommerceSettings
            // Same rules as the countries list: the list is rebuilt, bad elements are skipped, and
            // an empty array stores an empty list.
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
            // getname takes the first page's rendered title, or "" when either the title or
            // rendered is null. It keeps its old value when no pages came back.
            if (!pagedata.isEmpty()){
                getname = (pagedata[0].title?:Title("")).rendered ?: ""
            }

            confMenu()

        }

        else if (apitype == api!!.API_USER_DETAILS) {
            if(checkNull(jsonstring.toString()))
            if (checkNull(jsonstring.toString() )) {
                // getString throws JSONException if "email" is absent. That is what the @Throws on
                // SuccessCallBack declares.
                val email = jsonstring.getString("email")
                SharedPreference.getInstance().putString(Constants.email, email)
            }
        }
    }

    private fun noStoreFound() {
        Log.d("HomeActivity", "Going to Nostore")
        startActivity(Intent(this@HomeActivity, NoStoreFoundActivity::class.java))
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        // Errors clear fetchingMenu just as a successful menu response does.
        fetchingMenu = false
        Log.e("errorcallback :", "$jsonstring apitype : $apitype")
    }

    private fun setupHome() {
        // SetupHomeTask runs on a single worker. The calling thread waits up to 800 ms, then
        // interrupts the task if it is still running. Setup below continues either way.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(SetupHomeTask(this@HomeActivity))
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

        // This must be set before the dashboard request, so its response takes the first-launch
        // path.
        initial_launch = true
        getGenericNavItems()
        getDashboardItems()
        InitSearchView()
        setMarker()

    }

    private fun setDashboardRecyclerview() {
        try {
            // The exception is swallowed, so a missing HomeFragment leaves the screen as it is.
            val fragment: HomeFragment? =supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
            fragment!!.disableShimmer()
            fragment.setRecyclerAdapter()
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    private fun updateRecyclerview() {
        // Unlike setDashboardRecyclerview, there is no catch here. If no HomeFragment is in the
        // container, the !! throws.
        val fragment: HomeFragment? =supportFragmentManager.findFragmentById(R.id.homeContainer) as HomeFragment?
        fragment!!.disableShimmer()
        fragment.setRecyclerAdapter()
    }

    fun setDashboard() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(Constants.homeFragment)

        // The drawer is read on a worker thread, and the caller blocks until drawerItems is
        // assigned.
        val t1 = Thread(Runnable { drawerItems = AppDataBase.getAppDatabase(this@HomeActivity)!!.drawerItemsDao().drawer })
        t1.start()
        try {
            t1.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    fun sendToLoginScreen() {
        startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        finish()
    }

    private fun getItemInfoDsc(itemInfo: ItemInfo): String {
        val dsc = StringBuilder()
        // Level and index are shown 1-based. For example, level 0, index 2 of 5 gives "level[1],
        // idx in level[3/5]".
        dsc.append(String.format("level[%d], idx in level[%d/%d]",itemInfo.getLevel() + 1,itemInfo.getIdxInLevel() + 1, itemInfo.getLevelSize()))

        // The expanded state is only added for items that can expand.
        if (itemInfo.isExpandable) {
            dsc.append(String.format(", expanded[%b]", itemInfo.isExpanded))
        }

        return dsc.toString();
    }

}
