package com.norradex.app28108.Login.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppEditTextLight
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Login.fragment.ForgotPassword
import com.norradex.app28108.ModelClasses.LoggedInUser
import com.norradex.app28108.ModelClasses.StoreModel.LoginsignupScreen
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

/**
 * Customer login with email and password against API_LOGIN. It keeps the session as the other
 * screens read it (LOGIN_SESSION, loggedInUser, USER_ID, email; the store's session cookie stays
 * with Ion), hosts ForgotPassword in a back stack that onBackPressed pops, and lets a guest browse
 * when the store allows it. Started with no extras.
 */
open class LoginActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {
    var api: API? = null
    internal lateinit var nc: NetworkCall
    lateinit var loginForm: ScrollView
    lateinit var loginEmail: AppEditTextLight
    lateinit var loginPassword: AppEditTextLight
    lateinit var loginButton: AppTextViewMedium
    lateinit var forgotPassword: AppTextViewRegular
    lateinit var guestText: AppTextViewMedium

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
        setUiColor()
    }

    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        loginForm = findViewById(R.id.loginForm)
        loginEmail = findViewById(R.id.loginEmail)
        loginPassword = findViewById(R.id.loginPassword)
        loginButton = findViewById(R.id.loginButton)
        forgotPassword = findViewById(R.id.forgotPassword)
        guestText = findViewById(R.id.guestText)

        // As on ForgotPassword: the guest link only when guest browsing equals 1 (missing = 0).
        if ((SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool ?: 0) == 1) {
            guestText.visibility = View.VISIBLE
        }
        guestText.setOnClickListener {
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
        loginButton.setOnClickListener {
            if (validate()) {
                Helper.closeKeyboard(this)
                nc.NetworkAPICall(api!!.API_LOGIN, true, Const.POST, JsonObject())
            }
        }
        forgotPassword.setOnClickListener {
            Helper.closeKeyboard(this)
            supportFragmentManager.beginTransaction()
                .add(R.id.loginContainer, ForgotPassword.newInstance())
                .addToBackStack(null)
                .commit()
        }
        // The form hides while ForgotPassword is on top, so taps can't reach it through the
        // fragment, and shows again when the fragment is popped.
        supportFragmentManager.addOnBackStackChangedListener {
            loginForm.visibility = if (supportFragmentManager.backStackEntryCount > 0) View.GONE else View.VISIBLE
        }
    }

    /** Email non-empty and valid, password non-empty; the first failing field shows its message. */
    private fun validate(): Boolean {
        val email = loginEmail.text.toString().trim()
        if (email.isEmpty() || !Helper.isValidEmailCom(email)) {
            loginEmail.requestFocus()
            loginEmail.error = getString(if (email.isEmpty()) R.string.enter_email else R.string.valid_email)
            return false
        }
        if (loginPassword.text.toString().isEmpty()) {
            loginPassword.requestFocus()
            loginPassword.error = getString(R.string.enter_password)
            return false
        }
        return true
    }

    private fun setUiColor() {
        val loginSignup = ((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme?.loginsignup_screen) ?: LoginsignupScreen()
        if (!loginSignup.login_screen_button_color.isNullOrEmpty())
            loginButton.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_button_color)))
        if (!loginSignup.login_screen_button_text_color.isNullOrEmpty())
            loginButton.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_button_text_color)))
        if (!loginSignup.login_screen_primary_color.isNullOrEmpty()) {
            forgotPassword.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_primary_color)))
            guestText.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_primary_color)))
        }
    }

    /** Pops ForgotPassword when it is shown (its Cancel and its success call this too). */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStack()
        else
            super.onBackPressed()
    }

    /**
     * After login: back to the screen that opened login when it is still there (My Account keeps
     * itself on the stack), otherwise on to Home (the drawer, the age check and logout finish
     * themselves before opening login).
     */
    protected open fun onLoggedIn() {
        if (isTaskRoot)
            startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (nc.mprogress!!.isShowing)
            nc.mprogress!!.dismiss()
    }

    /** Login is a POST of {"email", "password"} (email trimmed), timeout 30000 ms. */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api!!.API_LOGIN) {
            val jo = JsonObject()
            jo.addProperty("email", loginEmail.text.toString().trim())
            jo.addProperty("password", loginPassword.text.toString())
            return Ion.with(this).load(api!!.API_LOGIN).setTimeout(30000).setJsonObjectBody(jo) as Builders.Any.B
        }
        return null
    }

    /**
     * The answer is {success, message, data: the customer}. The session flags, the customer, its
     * id and email are saved before leaving.
     */
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_LOGIN) {
            val data = jsonstring.optJSONObject(Const.DATA)
            if (jsonstring.optString(Const.SUCCESS) != Const.TRUE || data == null) {
                ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
                return
            }
            val sp = SharedPreference.getInstance()
            sp.putBoolean(Constants.LOGIN_SESSION, true)
            sp.putBoolean(Constants.IS_GUEST, false)
            sp.putBoolean(Constants.IS_PORTAL_SESSION, false)
            sp.putBoolean(Constants.IS_NOT_FIRSTITME, true)
            sp.putInt(Constants.USER_ID, data.optInt("id"))
            sp.putString(Constants.email, data.optString("email"))
            sp.loggedInUser = LoggedInUser(Gson().fromJson(data.toString(), Any::class.java))
            if (jsonstring.optString(Constants.MESSAGE).isNotEmpty())
                Toast.makeText(this, jsonstring.optString(Constants.MESSAGE), Toast.LENGTH_SHORT).show()
            onLoggedIn()
        }
    }

    /** Wrong credentials and other failures: the server's message as it is. */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }
}
