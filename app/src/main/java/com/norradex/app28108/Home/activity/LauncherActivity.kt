package com.norradex.app28108.Home.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The app's start: detects the country, stores the screen height, loads the store for it and
 * routes on as the age gate does: a store that turns on its consent form goes through the age
 * gate first; else a login session or guest mode opens Home, and anyone else the login screen.
 * No store for the country, or a failed request, leads to NoStoreFoundActivity, whose Retry asks
 * again.
 */
class LauncherActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    private val api = API.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedPreference.getInstance().putString(Constants.DETECTED_COUNTRY, Locale.getDefault().country)
        SharedPreference.getInstance().putInt(Constants.screenSize, resources.displayMetrics.heightPixels)
        NetworkCall(this, this).NetworkAPICall(api.API_STORE, false, Const.GET, JsonObject())
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        val jo = JsonObject()
        jo.addProperty("type", "getstore")
        jo.addProperty("countrycode", SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) ?: "")
        return Ion.with(this).load(api.API_STORE).setTimeout(15000).setJsonObjectBody(jo) as Builders.Any.B
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (jsonstring.optString(Const.SUCCESS) != Const.TRUE) {
            ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            return
        }
        val store = try {
            Helper.getGson(StoreData::class.java).fromJson(jsonstring.getJSONObject(Const.DATA).toString(), StoreData::class.java)
        } catch (e: JsonParseException) {
            ErrorCallBack(e.toString(), apitype)
            return
        }
        SharedPreference.getInstance().selectedStore = store
        SharedPreference.getInstance().putString(Constants.currencySymbolKey, store.currency_symbol.toString() + " ")
        val consentForm = store.theme?.subscription_add_ons?.consent_form_feature?.status == 1
        val sp = SharedPreference.getInstance()
        val next = when {
            consentForm -> AgeValidateActivity::class.java
            sp.getBoolean(Constants.LOGIN_SESSION, false) || sp.getBoolean(Constants.IS_GUEST) -> HomeActivity::class.java
            else -> LoginActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        startActivity(Intent(this, NoStoreFoundActivity::class.java))
        finish()
    }
}
