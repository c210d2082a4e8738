/*
 * Shows the logged-in customer's profile and carries out the sign-out that follows a logout
 * request. onCreate sets up the toolbar, views and theme colours, then asks NetworkCall for
 * API_USER_DETAILS. NetworkCall calls getAPIB back to build each request, then SuccessCallBack or
 * ErrorCallBack with the result, and both branch on apitype. The API_LOGOUT branch clears stored
 * data, signs out of Google and Facebook, and then hands over to the login screen.
 */
package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.wacApp
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONObject

/**
 * The logged-in customer's profile: name, email and billing address from API_USER_DETAILS (as My
 * Account fetches them), and Logout through LogoutClickListener, which uses logoutDialog, nc and
 * api. Started by My Account with no extras.
 */
class MyProfileActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    /**
     * Set in initViews. getAPIB and SuccessCallBack match apitype against its URLs, so initViews
     * must run before any request is sent.
     */
    var api: API? = null
    lateinit var context: Context
    /**
     * Dismissed only after a successful API_LOGOUT; the safe call lets that branch run even when
     * no dialog was ever made.
     */
    var logoutDialog: AlertDialog? = null
    internal lateinit var nc: NetworkCall

    lateinit var profileName: AppTextViewSemiBold
    lateinit var profileEmail: AppTextViewRegular
    lateinit var profileAddress: AppTextViewRegular
    lateinit var logOut: RelativeLayout
    lateinit var toolbar_title: AppTextViewRegular
    internal var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        initViews()
        setUiColor()
        // Must come after initViews, because nc and api are assigned there; the reply arrives in
        // SuccessCallBack under API_USER_DETAILS.
        nc.NetworkAPICall(api!!.API_USER_DETAILS, true, Const.GET, JsonObject())
    }

    private fun initViews() {
        api = API.instance
        context = this
        // This activity is both the callback that receives results and the context for the
        // request.
        nc = NetworkCall(this, context)
        profileName = findViewById(R.id.profileName)
        profileEmail = findViewById(R.id.profileEmail)
        profileAddress = findViewById(R.id.profileAddress)
        logOut = findViewById(R.id.Logout)
        toolbar_title = findViewById(R.id.toolbar_title)
        toolbar_title.text = getString(R.string.my_profile)
        logOut.setOnClickListener(LogoutClickListener(this))
    }

    private fun setUiColor() {
        // With no selected store, theme or base_style, the method returns early and the layout's
        // own colours stay.
        val baseStyle = (SharedPreference.instance.selectedStore ?: StoreData()).theme?.base_style ?: return
        val back = ContextCompat.getDrawable(this, R.mipmap.back)!!
        back.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        supportActionBar!!.setHomeAsUpIndicator(back)
        toolbar_title.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_secondary_color)))
        toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color)))
        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle.header_primary_color))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the progress dialog if a request is still running when the activity is destroyed.
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /** Both requests are GETs with a 30000 ms timeout, as on My Account. */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // Both URLs share one builder, and any other apitype gets null.
        if (apitype == api!!.API_LOGOUT || apitype == api!!.API_USER_DETAILS) {
            return Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_USER_DETAILS) {
            val first = jsonstring.optString("first_name")
            val last = jsonstring.optString("last_name")
            val email = jsonstring.optString("email")
            // The trim drops the joining space when a part is missing, so first "" and last
            // "Smith" give "Smith".
            profileName.text = (first + " " + last).trim()
            profileEmail.text = email
            // An empty email in the reply leaves the email already saved in preferences in place.
            if (email.isNotEmpty())
                SharedPreference.instance.putString(Constants.email, email)
            // A reply without billing falls back to an empty object; every part then reads as "",
            // and the address view is hidden.
            val billing = jsonstring.optJSONObject("billing") ?: JSONObject()
            // Empty parts are dropped before joining, so address_1 "1 Main St" and city
            // "Springfield", with the rest empty, give "1 Main St, Springfield".
            profileAddress.text = listOf("address_1", "address_2", "city", "state", "postcode", "country")
                .map { billing.optString(it) }.filter { it.isNotEmpty() }.joinToString(", ")
            profileAddress.visibility = if (profileAddress.text.isEmpty()) View.GONE else View.VISIBLE
        } else if (apitype == api!!.API_LOGOUT) {
            // The same sign-out as My Account: the session, the cart and the cached tables go
            // (joined before the login screen opens), then Google and Facebook sign out.
            SharedPreference.instance.deletecartdata()
            SharedPreference.instance.removepagedata()
            SharedPreference.instance.removeloginsession()
            // The table deletes run on their own thread because Room refuses main-thread queries
            // by default. The join below still holds the UI thread until they finish.
            val task = Thread(Runnable {
                val db = AppDataBase.getAppDatabase(applicationContext)
                db.dashboardItemsDao().deleteAll()
                db.recentlyViewedDao().deleteAll()
                db.drawerItemsDao().deleteAll()
                db.categorylist().deleteAll()
                db.blogcategorylist().deleteAll()
            })
            task.start()
            try {
                task.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Google sign-out and access revocation happen only when a Google client has been
            // created.
            if (wacApp.mGoogleSignInClient != null) {
                wacApp.mGoogleSignInClient!!.signOut()
                wacApp.mGoogleSignInClient!!.revokeAccess()
            }
            if (AccessToken.getCurrentAccessToken() != null) {
                // A DELETE on /me/permissions withdraws the app's Facebook permissions. It runs
                // asynchronously, and LogoutCallback gets the result.
                GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, LogoutCallback)
                    .executeAsync()
            }
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // These still run after finish(), since finish() only schedules the close of the
            // activity.
            Toast.makeText(this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show()
            logoutDialog?.dismiss()
        }
    }

    /** The raw error text; an open logout dialog stays up. */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
