package com.norradex.app28108.Home.activity

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.CustomMenuPages
import com.norradex.app28108.ModelClasses.StoreModel.Menu
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import java.util.ArrayList

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {
    private var request = ""
    private var requestUrl = ""

    /**
     * Builds the network request for the given API type, using the given
     * method and the request body built here.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Every branch reads api with !!, so api must be assigned before this is called or a
        // NullPointerException is thrown.
        if (apitype == api!!.API_MENU) {
            val `object` = JsonObject()
            if (SharedPreference.getInstance().selectedStore != null) {
                // Missing levels of the store settings fall back to empty defaults
                val defaultMenus = ((((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).menu ?: Menu()).default_menus ?: ArrayList<Any>()
                // Only the first default menu is sent; with no default menus or no selected store,
                // menu_name is sent as an empty string.
                if (defaultMenus.isEmpty()) `object`.addProperty("menu_name", "") else `object`.addProperty("menu_name", defaultMenus[0].toString())
            } else `object`.addProperty("menu_name", "")
            // request and requestUrl keep the body and type of the last request built, for use
            // after the response arrives.
            request = `object`.toString()
            requestUrl = apitype
            Log.e("REQUEST", `object`.toString())
            // fetchingMenu is set only by the menu, category and custom page requests.
            fetchingMenu = true
            // Timeout is in milliseconds: 15000 is 15 seconds.
            return Ion.with(this).load(method, api!!.API_MENU).setTimeout(15000).setJsonObjectBody(`object`) as Builders.Any.B
        } else if (apitype == api!!.API_GET_PRODUCT_CATEGORIES) {
            val `object` = JsonObject()
            `object`.addProperty("type", "menu")
            request = `object`.toString()
            requestUrl = apitype
            fetchingMenu = true
            return Ion.with(this).load(method, api!!.API_GET_PRODUCT_CATEGORIES).setTimeout(15000).setJsonObjectBody(`object`) as Builders.Any.B
        } else if (apitype == api!!.API_DASHBOARD) {
            val object2 = JsonObject()
            object2.addProperty("type", "dashboard")
            if (SharedPreference.getInstance().selectedStore != null) object2.addProperty("currency", SharedPreference.getInstance().selectedStore!!.currency) else object2.addProperty("currency", "")
            request = object2.toString()
            requestUrl = apitype
            // This branch always loads with GET, whatever method was passed.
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
            // appsettings is read with !!, so it must be set before the custom pages request is
            // built.
            val include = ((appsettings!!.menu ?: Menu()).custom_menu_pages ?: CustomMenuPages()).include ?: ArrayList<String>()
            (include as ArrayList<*>).joinToString(truncated = "...!")
            return Ion.with(this).load(method, finalapipages).setTimeout(15000) as Builders.Any.B
        } else if (apitype == api!!.API_USER_DETAILS) {
            requestUrl = apitype
            // User details get 30000 ms, twice the 15 seconds the other requests get.
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        }
        // Returns null for an API type no branch matches.
        return null
    }

    private var api: API? = null
    private var appsettings: AppSettings? = null
    private var fetchingMenu = false
    private var finalapipages = ""

}
