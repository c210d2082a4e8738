/*
 * Lets the user retry loading a store when none is selected. The retry button either opens
 * HomeActivity straight away, if a store is already saved, or asks NetworkCall to fetch one.
 * NetworkCall calls back into getAPIB to build the Ion request and into SuccessCallBack with the
 * reply. SuccessCallBack saves the store and its currency symbol in SharedPreference and then
 * opens HomeActivity. The request body and URL are kept in fields so that a parse failure can be
 * reported to Crashlytics.
 */
package com.norradex.app28108.Home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

class NoStoreFoundActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Holds the last request body and its target, used only as Crashlytics keys when parsing the
     * reply fails.
     */
    private var request: String = ""
    private var requestUrl: String = ""

    /**
     * Holds the time of the last back press that showed the exit toast; starting at 0 makes the
     * first press always show it.
     */
    private var time = 0L
    private val TIME_INTERVAL: Long = 2000
    internal lateinit var retry: Button
    private var api: API? = null
    private var store: StoreData? = null

    /**
     * Created in initView with this activity as both context and callback, so it exists before the
     * retry button can be tapped.
     */
    internal lateinit var nc: NetworkCall


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.no_store_found)
        initView()

    }


    private fun initView() {
        api = API.getInstance()
        nc = NetworkCall(this,this)
        retry = findViewById(R.id.retry)
        retry.setOnClickListener {

            getStore()
        }
    }

    /**
     * A store saved earlier skips the network call; otherwise the call is flagged Const.GET with
     * an empty JsonObject, and getAPIB builds the real body.
     */
    private fun getStore() {
        if (SharedPreference.getInstance().selectedStore!=null){
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }else{
            nc.NetworkAPICall(api!!.API_STORE, true, Const.GET, JsonObject());
        }

    }
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_STORE) {
            val jo = JsonObject()
            jo.addProperty("type", "getstore")
            // A null or empty detected country sends an empty countrycode, so the key is always
            // present in the body.
            if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != null) {
                if (SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY) != "") {
                    jo.addProperty(
                        "countrycode",
                        SharedPreference.getInstance().getString(Constants.DETECTED_COUNTRY)
                    )
                } else {
                    jo.addProperty("countrycode", "")
                }
            } else {
                jo.addProperty("countrycode", "")
            }
            request = jo.toString()
            requestUrl = apitype
            Log.e("REQUEST", jo.toString())
            // Only API_STORE gets a builder, with a 15-second timeout; any other type returns
            // null.
            return Ion.with(this).load(api!!.API_STORE).setTimeout(15000).setJsonObjectBody(jo) as Builders.Any.B
        } else {
            return null
        }
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {

    }
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        val gson = Helper.getGson(StoreData::class.java)
        if (apitype == api!!.API_STORE) {
            // Any success value other than Const.TRUE goes to ErrorCallBack with the server's
            // message.
            if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                val data = jsonstring.getJSONObject(Const.DATA)
                try {
                    store = gson.fromJson(data.toString(), StoreData::class.java)
                    // The store must be saved first, because the currency line below reads it back
                    // from SharedPreference with !!.
                    SharedPreference.getInstance().selectedStore =store

                    api = API.getInstance()
                    // The symbol is stored with a trailing space, e.g. "$" becomes "$ ".
                    SharedPreference.getInstance()
                        .putString(
                            Constants.currencySymbolKey,
                            SharedPreference.getInstance().getSelectedStore()!!.currency_symbol.toString() + " "
                        )

                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    // Only Gson parse errors are caught here; they are reported with the saved
                    // request, and ErrorActivity opens while this screen is not finished.
                    Crashlytics.setString("requestUrl", requestUrl)
                    Crashlytics.setString("request", request)
                    Crashlytics.setString("reason", e.message + "---->" + e.cause)
                    Crashlytics.logException(e)
                    startErrorActivity()
                }
            } else {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE),apitype)
            }
        }
    }
    private fun startErrorActivity() {
        val intent = Intent(this, ErrorActivity::class.java)
        startActivity(intent)
    }



    public override fun onBackPressed() {
        closeActivityWithDoubleClick()
    }

    // Closes only when back is pressed twice within TIME_INTERVAL
    private fun closeActivityWithDoubleClick() {
        // E.g. a press at 10000 ms sets time to 10000; a press at 11500 then finishes because
        // 12000 > 11500, while a press at 12500 only shows the toast again and resets time.
        if (time + TIME_INTERVAL > System.currentTimeMillis()) {
           finish()
            return
        } else {
            Toast.makeText(this, getString(R.string.tap_exit), Toast.LENGTH_SHORT).show()
        }
        time = System.currentTimeMillis()
    }

}
