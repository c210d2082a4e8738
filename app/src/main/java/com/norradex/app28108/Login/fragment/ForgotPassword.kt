/*
 * A forgot-password screen that themes itself from the store settings kept in SharedPreference and
 * posts the entered email to the forgot-password endpoint. onViewCreated first calls initViews,
 * which finds views and attaches click listeners, and then setUiColor, which applies background,
 * logo and colours. The submit button checks the email and calls NetworkAPICall from MainFragment.
 * The overridden getAPIB builds the Ion request with the email body for that API type, and
 * SuccessCallBack and ErrorCallBack handle its result. The guest link and the cancel and success
 * paths all cast the host to LoginActivity.
 */
package com.norradex.app28108.Login.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.norradex.app28108.CustomViews.AppEditTextLight
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.StoreModel.LoginsignupScreen
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.common.MainFragment
import com.norradex.app28108.constants.Constants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ForgotPassword : MainFragment() {
    private var api: API? = null
    internal var ctx: Context?=null
    internal lateinit var forgotbackgroundimage: ImageView
    internal var jsonObjToPass: String? = null
    internal var progressDialog:Dialog? = null
    internal var atTheRate:ImageView?=null
    internal var homeText:AppTextViewMedium?=null
    internal var poweredRel: RelativeLayout?=null
    internal var checkwhitelabel=0
    internal var poweredImage:ImageView?=null
    /**
     * Read in setUiColor; if no store is saved, an empty StoreData is used, so the null check that
     * follows always passes and each theme lookup falls back to its default.
     */
    private var selectedStore: StoreData? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgotpassword, container, false)
    }

    /**
     * initViews runs first because it assigns forgotbackgroundimage, atTheRate and homeText, which
     * setUiColor then styles.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setUiColor()
    }
    private fun setUiColor(){
        selectedStore = SharedPreference.getInstance().getSelectedStore()
        if (selectedStore == null) {
            selectedStore = StoreData()
        }
        if (selectedStore != null) {
            val loginSignup = selectedStore?.theme?.loginsignup_screen ?: LoginsignupScreen()
            // Picks the branch: a remote background image when the image name is non-blank,
            // otherwise a flat background colour.
            var isBgEmpty = if( selectedStore?.theme?.loginsignup_screen?.login_screen_bg_image.isNullOrBlank()) true else false
            if (!isBgEmpty) {

                // URL parts are joined with slashes even when they are missing, e.g. aws_url "A",
                // user_id 5, app_id 9, folder "bg/", image "p.png" gives "A/5/9/bg/p.png"; a null
                // user_id becomes the text "null".
                val loginBackgroundImg = (selectedStore?.aws_url ?: "") + "/" + loginSignup.user_id + "/" + loginSignup.app_id
                        .toString() + "/" + (selectedStore?.aws_directory?.loginRegister?.loginBackground?.background ?:"") + (selectedStore?.theme?.loginsignup_screen?.login_screen_bg_image ?: "")
                // With an overlay colour, child_forgot is painted in that colour and made partly
                // transparent over the image; without one, the image itself is dimmed to 62%
                // opacity.
                if (loginSignup.opacity_color != null && !loginSignup.opacity_color.isNullOrEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.child_forgot).setBackgroundColor(Color.parseColor(loginSignup.opacity_color))
                    val opacity_percent = loginSignup.opacity_percent
                    // Opacity percent scaled to an alpha value between 0 and 255
                    val alpha = (255 * Integer.parseInt(opacity_percent!!) / 100).toDouble()
                    // Rounds to a whole-number string, then back to a double, so roundedAlpha is
                    // e.g. 102.0.
                    val alphaText= String.format("%.0f", alpha)
                    val roundedAlpha = alphaText.toDouble()
                    Log.e("Opacity", roundedAlpha.toString())
                    val drawable = requireView().findViewById<RelativeLayout>(R.id.child_forgot).background
                    // "102.0" with ".0" removed becomes "102", which is set as the drawable alpha
                    // in the 0–255 range.
                    drawable.alpha = roundedAlpha.toString().replace(".0", "").toInt()
                } else {
                    forgotbackgroundimage.alpha = 0.62f
                }
                Glide.with(this).load(loginBackgroundImg).into(forgotbackgroundimage)

            } else {
                // Only an empty string picks black here; a null colour goes to the else branch and
                // falls back to "#000000" there.
                if (loginSignup.login_screen_bg_color == "") {
                    requireView().findViewById<RelativeLayout>(R.id.parent_forgot).setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.parent_forgot).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_bg_color?:"#000000")))
                }
            }

            // Shows either the remote logo image or the logo text, and hides the other.
            if (!loginSignup.login_screen_app_logo_image.isNullOrBlank()) {
                requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.VISIBLE
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).visibility = View.GONE
                // Built the same way as the background URL but with the logo folder and logo file
                // name.
                val loginLogoImg = (selectedStore?.aws_url?:"")+"/"+loginSignup.user_id+"/"+loginSignup.app_id
                        .toString()+"/"+(selectedStore?.aws_directory?.loginRegister?.loginLogo?.logo ?:"")+
                        (loginSignup.login_screen_app_logo_image?:"")

                Glide.with(this).load(loginLogoImg).into(requireView().findViewById<ImageView>(R.id.logo_img))
            } else {
                requireView().findViewById<ImageView>(R.id.logo_img).visibility = View.GONE
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).visibility = View.VISIBLE
                requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).text =
                        loginSignup.login_screen_app_logo_text?:""

                // The text colour is set only when one is configured; otherwise the colour from
                // the layout stays.
                if ((loginSignup.login_screen_app_logo_text_color
                            ?: "") != ""
                ) {
                    requireView().findViewById<AppTextViewSemiBold>(R.id.logo_text).setTextColor(
                            Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_app_logo_text_color?:"#000000"))
                    )
                }
            }
            // The secondary colour tints the email field, its hint and its TextInputLayout. The
            // primary colour is used for the @ icon, the home link and the title, and the button
            // colour for the submit background and the cancel text.
            var colorcode=Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_secondary_color?:"#000000"))

            var colorStateList = ColorStateList.valueOf(colorcode);
            ViewCompat.setBackgroundTintList(requireView().findViewById<AppEditTextLight>(R.id.inputEmailText), colorStateList)
            requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout)!!.defaultHintTextColor=colorStateList
            requireView().findViewById<TextInputLayout>(R.id.forgotEmailInputLayout)!!.backgroundTintList=colorStateList
            atTheRate?.drawable?.setTint(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_primary_color?:"#000000")))
            homeText?.setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_primary_color?:"#000000")))
            requireView().findViewById<AppTextViewMedium>(R.id.forgotText).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_primary_color?:"#000000")))
            requireView().findViewById<AppTextViewRegular>(R.id.forgotContent).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_secondary_color?:"#000000")))
            requireView().findViewById<AppEditTextLight>(R.id.inputEmailText).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_secondary_color?:"#000000")))
            requireView().findViewById<AppEditTextLight>(R.id.inputEmailText).setHintTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_secondary_color?:"#000000")))
            // setTint changes the submit button's background drawable in place, so it needs a
            // background in the layout; the ?. skips the tint when there is none.
            requireView().findViewById<AppTextViewMedium>(R.id.submit)?.background?.setTint(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_button_color?:"#000000")))
            requireView().findViewById<AppTextViewMedium>(R.id.submit).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_button_text_color?:"#000000")))
            requireView().findViewById<AppTextViewRegular>(R.id.cancel_action).setTextColor(Color.parseColor(Helper.colorcodeverify(loginSignup.login_screen_button_color?:"#000000")))

        }

    }
    companion object {
        /**
         * Returns a new instance with no arguments; all the state it needs is read from
         * SharedPreference at view creation.
         */
        fun newInstance(): Fragment {
            return ForgotPassword()
        }
    }
    private fun initViews(view: View){
        forgotbackgroundimage = view.findViewById<View>(R.id.forgotbackgroundimage) as ImageView
        atTheRate = view.findViewById(R.id.atTheRate)
        homeText = view.findViewById(R.id.homeText)
        api = API.getInstance()
        ctx = activity
        SharedPreference.getInstance().getSelectedStore()?.account_settings

        // The home link is made visible only when guest_browsing_allowed_bool is exactly 1; a
        // missing setting counts as 0 and leaves the layout's visibility.
        if ((SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.guest_browsing_allowed_bool?:0)==1){
            homeText?.visibility = View.VISIBLE
        }

        // Enters the app as a guest: it opens HomeActivity, closes the login activity and stores
        // the session flags as not logged in, guest, not a portal session, and not the first time.
        homeText!!.setOnClickListener {
            startActivity(Intent(ctx, HomeActivity::class.java))
            (ctx as LoginActivity).finish()
            SharedPreference.getInstance().putBoolean(Constants.LOGIN_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
            SharedPreference.getInstance().putBoolean(Constants.IS_PORTAL_SESSION, false)
            SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
        }
        requireView().findViewById<AppTextViewMedium>(R.id.submit).setOnClickListener {
            // An empty JsonObject is passed because getAPIB builds the real body from the email
            // field itself; nothing is sent when validation fails.
            if (validate()) NetworkAPICall(api!!.API_FORGOT_PASSWORD, true, Const.POST, JsonObject())
        }

        requireView().findViewById<AppTextViewRegular>(R.id.cancel_action).setOnClickListener {
            (ctx as LoginActivity).onBackPressed()
        }
    }
    /**
     * Checks only the email format with Helper.isValidEmailCom; on failure it focuses the field
     * and shows the valid_email error on it.
     */
    private fun validate(): Boolean {
        var isValid = true
        if (!Helper.isValidEmailCom(requireView().findViewById<AppEditTextLight>(R.id.inputEmailText).text.toString())) {
            isValid = false
            requireView().findViewById<AppEditTextLight>(R.id.inputEmailText).requestFocus()
            requireView().findViewById<AppEditTextLight>(R.id.inputEmailText).setError(getString(R.string.valid_email))
        }
        return isValid

    }

    /**
     * Returns a request only for API_FORGOT_PASSWORD, with a 15000 ms timeout and a JSON body of
     * the form {"email": "<field text>"}; any other type returns null.
     */
    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {

        if (apitype == api!!.API_FORGOT_PASSWORD) {
            var jsonObject = JsonObject()
            jsonObject.addProperty("email", requireView().findViewById<AppEditTextLight>(R.id.inputEmailText).text.toString())
            Log.e("REQUEST", jsonObject.toString())
            return Ion.with(this).load(api!!.API_FORGOT_PASSWORD).setTimeout(15000)
                    .setJsonObjectBody(jsonObject) as Builders.Any.B
        }
        return null

    }
    /**
     * On success it shows the reset_password_sent message and goes back through LoginActivity's
     * back handling, leaving this screen.
     */
    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_FORGOT_PASSWORD) {
            Toast.makeText(activity, getString(R.string.reset_password_sent),Toast.LENGTH_SHORT).show()
            (ctx as LoginActivity).onBackPressed()
        }
    }

    /**
     * On failure it hides the shared progress dialog and shows the raw error string as a short
     * toast; the screen stays open so the user can retry.
     */
    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        getMprogress().hide()
        Toast.makeText(ctx,jsonstring,Toast.LENGTH_SHORT).show()
    }

}
