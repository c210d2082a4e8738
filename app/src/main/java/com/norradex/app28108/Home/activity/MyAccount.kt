/*
 * Builds the account screen, which shows one of two states: a guest view with a login card, or a
 * signed-in view whose name and email come from a user-details request. The activity is
 * NetworkCall's callback. getAPIB builds the Ion request for a given API url, and SuccessCallBack
 * and ErrorCallBack handle the result, using that same url to tell requests apart. Logout runs in
 * this order: a confirmation dialog, then the logout request, then clearing preferences and Room
 * tables, then social sign-outs, and finally a jump to LoginActivity. Header, toolbar and
 * status-bar colours come from the selected store's theme.
 */
package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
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
 * Screen activity that also serves as the click listener for its cards and as the network callback
 * for its two API calls.
 */
class MyAccount : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack {
    /**
     * Set in initViews and dereferenced with !! afterwards, so it must not be read before onCreate
     * runs initViews.
     */
    var api: API? = null
    private var baseStyle: BaseStyle? = null
    lateinit var context: Context
    var logoutDialog: AlertDialog? = null
    /**
     * Created in initViews with this activity as its callback, so getAPIB and the callbacks below
     * receive its responses.
     */
    internal lateinit var nc: NetworkCall

    lateinit var logOut: RelativeLayout
    lateinit var versionRelate: RelativeLayout
    lateinit var profileCard: CardView
    lateinit var orderCard: CardView
    lateinit var versionofapp: AppTextViewRegular
    lateinit var toolbar_title: AppTextViewRegular
    lateinit var name: AppTextViewRegular
    lateinit var mail: AppTextViewRegular
    lateinit var logIn: CardView
    lateinit var header_relate: RelativeLayout
    internal var toolbar: Toolbar? = null
    private var userFirstName = ""
    private var userLastName = ""
    private var userEmail = ""
    private var requestUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        // Runs before the toolbar setup because it binds toolbar_title and the other views that
        // setUiColor later recolours.
        initViews()

        overridePendingTransition(R.anim.enter, R.anim.exit)
        toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The built-in title is cleared so that only the custom toolbar_title text view shows the
        // screen name.
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Must come after setSupportActionBar, because setUiColor replaces the action bar's up
        // indicator and colours the toolbar.
        setUiColor()
    }

    private fun initViews() {
        api = API.instance
        context = this
        nc = NetworkCall(this, context)
        // Closes NetworkCall's progress dialog if it is already showing when the screen is built.
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
        name = findViewById(R.id.name)
        mail = findViewById(R.id.mail)
        orderCard = findViewById(R.id.my_orders)
        profileCard = findViewById(R.id.my_profile)
        logIn = findViewById(R.id.logInCard)
        header_relate = findViewById(R.id.header)
        versionRelate = findViewById(R.id.versionlayout)
        versionofapp = findViewById(R.id.versionofapp)
        logOut = findViewById(R.id.Logout)
        toolbar_title = findViewById(R.id.toolbar_title)
        toolbar_title.text = getString(R.string.My_Account)
        versionofapp.text = "Version " + Constants.APP_CODE_VERSION
        orderCard.setOnClickListener(this)
        profileCard.setOnClickListener(this)
        logIn.setOnClickListener(this)
        // The guest state needs both conditions: no login session and IS_GUEST true. Any other mix
        // goes to the signed-in branch. For example, LOGIN_SESSION=false with IS_GUEST=false still
        // requests user details.
        if (!SharedPreference.instance.getBoolean(Constants.LOGIN_SESSION) && SharedPreference.instance.getBoolean(
                Constants.IS_GUEST
            ) == true
        ) {
            name.text = "Hi " + "Guest" + "!"
            orderCard.visibility = View.GONE
            profileCard.visibility = View.GONE
            logOut.visibility = View.GONE
            versionRelate.visibility = View.VISIBLE
            // Pins the version row to the bottom of its parent, since the order, profile and
            // logout rows above it are hidden for guests.
            var param = versionRelate.layoutParams as RelativeLayout.LayoutParams
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        } else {
            // Only starts the request; the name and email text are filled later in
            // SuccessCallBack's user-details branch.
            getUserDetails()
            logIn.visibility = View.GONE
            orderCard.visibility = View.VISIBLE
            profileCard.visibility = View.VISIBLE
            logOut.visibility = View.VISIBLE
            versionRelate.visibility = View.VISIBLE
        }
        logOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A new dialog is built on every tap and stored in logoutDialog so SuccessCallBack
                // can dismiss it after a successful logout.
                logoutDialog = AlertDialog.Builder(this@MyAccount).create()
                logoutDialog?.setOnCancelListener(DialogInterface.OnCancelListener {

                })
                logoutDialog?.setMessage(getString(R.string.want_to_logout))
                logoutDialog?.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.yes),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Pressing Yes only sends the logout request. All clearing and
                            // navigation happens in SuccessCallBack once the server answers, and
                            // on error ErrorCallBack shows a toast instead.
                            nc.NetworkAPICall(api!!.API_LOGOUT, true, Const.GET, JsonObject())
                        }
                    })

                logoutDialog?.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.no),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            logoutDialog?.dismiss()
                        }
                    })
                // Outside touches and the back key cannot close the dialog, so only Yes or No ends
                // it.
                logoutDialog?.setCanceledOnTouchOutside(false)
                logoutDialog?.setCancelable(false)
                logoutDialog?.show()

            }

        })


    }

    private fun getUserDetails() {
        // Sends a GET with an empty JSON body. getAPIB matches this url only when the method is
        // Const.GET.
        nc.NetworkAPICall(api!!.API_USER_DETAILS, false, Const.GET, JsonObject())
    }

    /**
     * Repeats the guest/signed-in check so the screen matches the login state after returning from
     * LoginActivity, which the login card opens without finishing this activity.
     */
    override fun onResume() {
        super.onResume()
        if (!SharedPreference.instance.getBoolean(Constants.LOGIN_SESSION) && SharedPreference.instance.getBoolean(
                Constants.IS_GUEST
            ) == true
        ) {
            name.text = "Hi " + "Guest" + "!"
            orderCard.visibility = View.GONE
            profileCard.visibility = View.GONE
            logOut.visibility = View.GONE
            versionRelate.visibility = View.VISIBLE
            var param = versionRelate.layoutParams as RelativeLayout.LayoutParams
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            getUserDetails()
            logIn.visibility = View.GONE
            orderCard.visibility = View.VISIBLE
            profileCard.visibility = View.VISIBLE
            logOut.visibility = View.VISIBLE
            versionRelate.visibility = View.VISIBLE
        }
    }

    /**
     * To set the specific stylings of this page
     */
    private fun setUiColor() {
        // A missing store or theme is replaced by an empty object, so the code below only skips
        // styling when base_style is null.
        var sel_storeData = SharedPreference.instance.selectedStore
        if (sel_storeData == null)
            sel_storeData = StoreData()

        var theme = sel_storeData.theme

        if (theme == null)
            theme = Theme()

        baseStyle = theme.base_style
        if (baseStyle != null) {
            // Secondary header colour is used for foreground items (up arrow, title, name, email),
            // and the primary colour for backgrounds (toolbar, header, status bar).
            val upArrow: Drawable = resources.getDrawable(R.mipmap.back)
            // Apply the color
            upArrow.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            // Set the back button icon

            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            toolbar_title.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            toolbar!!.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            header_relate.setBackgroundColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            )
            name.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            mail.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_secondary_color
                    )
                )
            )
            // statusBarColor exists from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
            // FLAG_TRANSLUCENT_STATUS cleared for the colour to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = this.getWindow()

                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                // finally change the color
                window.statusBarColor = Color.parseColor(
                    Helper.colorcodeverify(
                        baseStyle?.header_primary_color
                    )
                )
            }
        }
    }

    /**
     * Orders and profile finish this screen after starting the next one. Login keeps it on the
     * back stack, so onResume later refreshes it.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.my_orders -> {
                val intent = Intent(this, MyOrdersActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.my_profile -> {
                val intent = Intent(this, MyProfileActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.logInCard -> {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                // Hides the soft keyboard when leaving for the login screen.
                Helper.closeKeyboard(this)
            }

        }
    }


    /**
     * The toolbar's Up arrow behaves the same as the system back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes any progress dialog still showing when the activity is destroyed, so it does not
     * outlive its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /**
     * Chooses the request by url. Logout matches whatever the method is, user details matches only
     * on GET, and any other url gets null. Both requests use a 30000 ms (30 s) timeout.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype.equals(api!!.API_LOGOUT)) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_LOGOUT).setTimeout(30000)
        }
        if (apitype.equals(api!!.API_USER_DETAILS) && method.equals(Const.GET)) {
            requestUrl = apitype
            return Ion.with(this).load(Const.GET, api!!.API_USER_DETAILS).setTimeout(30000)
        }

        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {

        if (apitype.equals(api!!.API_LOGOUT)) {

            // Shared preferences (cart, page data, login session) are cleared first, on the
            // calling thread.
            SharedPreference.instance.deletecartdata()
            SharedPreference.instance.removepagedata()
            SharedPreference.instance.removeloginsession()
            // The Room deletions run on a worker thread, but join() blocks the calling thread
            // until they finish, so the tables are cleared before navigation starts.
            val task = Thread(Runnable {
                try {
                    // Each table is cleared by deleting the rows its getter returns, when that
                    // result is non-null. If any step throws, the catch block runs deleteAll on
                    // all five tables.
                    if (AppDataBase.getAppDatabase(context).recentlyViewedDao().getRecentlyViewedProducts() != null) {
                        AppDataBase.getAppDatabase(context).recentlyViewedDao()
                            .delete(AppDataBase.getAppDatabase(context).recentlyViewedDao().getRecentlyViewedProducts()!!)
                    }
                    if (AppDataBase.getAppDatabase(context).drawerItemsDao().getDrawer() != null) {
                        AppDataBase.getAppDatabase(context).drawerItemsDao().delete(AppDataBase.getAppDatabase(context).drawerItemsDao().getDrawer()!!)
                    }
                    if (AppDataBase.getAppDatabase(context).dashboardItemsDao().getDashboardArrayList() != null) {
                        AppDataBase.getAppDatabase(context).dashboardItemsDao().delete(AppDataBase.getAppDatabase(context).dashboardItemsDao().getDashboardArrayList())
                    }
                    if (AppDataBase.getAppDatabase(this@MyAccount.applicationContext).categorylist().getCategorydata() != null) {
                        AppDataBase.getAppDatabase(this@MyAccount.applicationContext).categorylist().delete(
                            AppDataBase.getAppDatabase(applicationContext).categorylist().getCategorydata()
                        )
                    }
                    if (AppDataBase.getAppDatabase(this@MyAccount.applicationContext).blogcategorylist().getCategorydata() != null) {
                        AppDataBase.getAppDatabase(this@MyAccount.applicationContext).blogcategorylist().delete(
                            AppDataBase.getAppDatabase(applicationContext).blogcategorylist().getCategorydata()
                        )
                    }
                } catch (e: Exception) {
                    AppDataBase.getAppDatabase(this@MyAccount.applicationContext).dashboardItemsDao().deleteAll()
                    AppDataBase.getAppDatabase(this@MyAccount.applicationContext).recentlyViewedDao().deleteAll()
                    AppDataBase.getAppDatabase(this@MyAccount.applicationContext).drawerItemsDao().deleteAll()
                    AppDataBase.getAppDatabase(this@MyAccount.applicationContext).categorylist().deleteAll()
                    AppDataBase.getAppDatabase(this@MyAccount.applicationContext).blogcategorylist().deleteAll()
                }
            })
            task.start()
            try {
                task.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            //Google logout
            if (wacApp.mGoogleSignInClient != null) {
                wacApp.mGoogleSignInClient!!.signOut()
                wacApp.mGoogleSignInClient!!.revokeAccess()
            }
            //facebook logout
            if (AccessToken.getCurrentAccessToken() != null) {
                GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    GraphRequest.Callback { LoginManager.getInstance().logOut()
                        //firebase Logout
                        FirebaseAuth.getInstance().signOut() })
                    .executeAsync()
            }
            // Navigation happens right after the Google and Graph calls are started; the
            // Facebook/Firebase callback may finish after this activity has closed.
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
            Toast.makeText(this, this.getString(R.string.logout_success), Toast.LENGTH_SHORT).show()
            // Closes the confirmation dialog, which stays open while the logout request is in
            // flight.
            if (logoutDialog != null)
                logoutDialog?.dismiss()
        }
        else if (apitype.equals(api!!.API_USER_DETAILS) && method.equals(Const.GET)) {

            // org.json getString needs each of the three keys to be present. The email is also
            // saved to preferences under Constants.email.
            userFirstName = jsonstring.getString("first_name")
            userLastName = jsonstring.getString("last_name")
            userEmail = jsonstring.getString("email")
            SharedPreference.instance.putString(Constants.email,userEmail)

            // The full greeting needs both names. For example, first "Ana" and last "" gives "Hi!"
            // instead of "Hi Ana !".
            if (userFirstName.isNotEmpty() && userLastName.isNotEmpty()) {
                name.text = "Hi " + userFirstName + " " + userLastName + "!"
            } else
                name.text = "Hi!"
            mail.visibility = View.VISIBLE
            mail.text = userEmail
        }
    }

    /**
     * Shows the error text from NetworkCall directly as a short toast, with no retry or change to
     * the screen state.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

}
