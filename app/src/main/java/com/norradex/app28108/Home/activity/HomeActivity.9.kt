package com.norradex.app28108.Home.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.ModelClasses.GenericDrawer.Banners
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.wacApp
import com.norradex.app28108.drawer.data.BaseItem
import com.norradex.app28108.drawer.data.CustomDataProvider
import com.norradex.app28108.structure.MultiLevelListAdapter

import java.net.MalformedURLException
import java.net.URL

class HomeActivity : AppCompatActivity(), View.OnClickListener,NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {
    companion object

    lateinit var homeLay: RelativeLayout
    lateinit var mProgressDialog: ProgressDialog
    lateinit var banners: ArrayList<Banners>
    private var demoheader: RelativeLayout? = null
    private var orignalheader: LinearLayout? = null

    lateinit var nc: NetworkCall
    lateinit var ctx: Context
    lateinit var homeContainer: FrameLayout
    lateinit var userProfile: ImageView
    lateinit var cart: ImageView
    lateinit var marker: TextView
    lateinit var searchProductsLay: LinearLayout
    lateinit var appTextIcon: ImageView
    private var my_app_layout: LinearLayout? = null
    private var mMyTask: AsyncTask<*, *, *>? = null
    private lateinit var context: Context
    private var time: Long = 0
    private val TIME_INTERVAL: Long // # milliseconds, desired time passed between two back presses.

    lateinit var searchProduct : AppTextViewLight
    lateinit var searchParentlay : LinearLayout
    lateinit var closeSearch : ImageView
    internal lateinit var searchEditText : EditText
    private var poweredImage : ImageView? = null
    private var poweredRel : RelativeLayout? = null
    private var versionlayout : RelativeLayout? = null
    private var versionofapp : AppTextViewRegular? = null
    private var tett : ImageView? = null
    private var underLinelayversion : TextView? = null

    private var request = ""
    private var requestUrl = ""
    private var tettApp: ImageView? = null
    private var show_product_search_bool: Int? = null

    private lateinit var api: API

    private fun initViews(){
        context =this

        api=API.getInstance()

        show_product_search_bool = SharedPreference.getInstance().selectedStore?.theme?.app_settings?.product_settings?.show_product_search_bool

        // A missing setting counts as enabled: the search bar shows for null or 1 and is hidden
        // for any other value.
        if (show_product_search_bool == null || show_product_search_bool == 1) {
            findViewById<RelativeLayout>(R.id.searchLay).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.searchLay).visibility = View.GONE
        }

        mProgressDialog = ProgressDialog(context)
        mProgressDialog.isIndeterminate = false
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog.setTitle(getString(R.string.initializing))
        // Back presses and outside touches cannot close the dialog, so only code paths dismiss it.
        mProgressDialog.setCancelable(false)
        // Dismissing the progress dialog asks the running task to stop without interrupting it, so
        // mMyTask must be assigned before the dialog can be dismissed.
        mProgressDialog.setOnDismissListener { mMyTask!!.cancel(false) }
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

        // Outside demo mode the app name stays on screen but stops reacting, even though a click
        // listener was attached to it above.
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

        // Only the keyboard's search action is consumed; any other action returns false and keeps
        // its default handling.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                // The field is cleared after the search screen is launched, so returning here
                // shows an empty box.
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
           // A service_type of 4 gets the blog label and every other value falls back to the
           // product label. With no selected store, the !! throws inside the try and the label
           // keeps its layout text.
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

    private fun performSearch() {
        // The trim drops spaces and control characters at both ends, so blank or whitespace-only
        // input starts nothing.
        if (searchEditText.text.toString().trim { it <= ' ' } != "") {
            val intent1 = Intent(this, ProductsActivity::class.java)
            intent1.putExtra("searchKeyword", searchEditText.text.toString().trim { it <= ' ' })
            Helper.closeKeyboard(this@HomeActivity)
            startActivity(intent1)
        }
    }


    /**
     * A back press within TIME_INTERVAL ms of the last one finishes the activity. Otherwise it
     * shows the hint and records the time. Because time starts at 0, the first press always shows
     * the hint.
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

        // An open drawer takes priority, and closing it does not count toward the double-press
        // exit.
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            closeActivityWithDoubleClick()
        }
    }

    /**
     * Returns false if the text is not valid JSON or any top-level value is null. Nested objects
     * are not checked.
     */
    private fun checkNull(jsonobject: String): Boolean {
        /*
         *
         * Handle exceptions for Json encoding problems
         * */
        try {
            val temp = Gson().fromJson<Map<String, Any>>(jsonobject, object : TypeToken<Map<String, Any>>() {}.type)
            for (key in temp.keys) {
                if (temp[key] == null) {
                    // For a key "id" the message reads "Null option -> id".
                    throw JsonParseException(String.format("%1\$s -> %2\$s", "Null option", key))
                }
            }
        } catch (je: JsonParseException) {
            je.printStackTrace()
            // The custom keys are set before logging so they are attached to this exception's
            // report.
            Crashlytics.setString("requestUrl", requestUrl)
            Crashlytics.setString("request", request)
            Crashlytics.setString("reason", je.message + "---->" + je.cause)
            Crashlytics.logException(je)
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a dialog that is still showing avoids leaking its window after the activity
        // is destroyed. mprogress must be non-null here.
        if (nc.mprogress!!.isShowing) nc.mprogress!!.dismiss()
    }

    override fun onUpdateNeeded(updateUrl: String?) {

        // updateUrl must be non-null, or the !! throws before the dialog appears.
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
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        // NEW_TASK opens the store page in its own task instead of stacking it on this one.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(marketIntent)
    }

    private fun getUserDetails() {}

    /**
     * Every item given to this adapter must be a BaseItem, and getSubItems must return a non-null
     * list for any item that gets expanded.
     */
    private inner class ListAdapter : MultiLevelListAdapter() {

        override fun getSubObjects(`object`: Any): List<Any> {
            return CustomDataProvider.getSubItems(`object` as BaseItem)!!
        }

        override fun isExpandable(`object`: Any): Boolean {
            return CustomDataProvider.isExpandable(`object` as BaseItem)
        }
    }

}
