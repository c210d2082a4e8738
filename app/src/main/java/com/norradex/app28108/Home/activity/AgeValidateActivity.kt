/*
 * Shows an age-consent screen styled from the selected store's theme and sends the user on to the
 * next screen. onCreate first checks the stored IsChecked flag: if consent was accepted before, it
 * starts HomeActivity for a logged-in or guest user and LoginActivity otherwise. initviews binds
 * the views and wires the accept and close taps, and accepting stores IsChecked and then uses the
 * same routing. setUiColor then reads the selected store from SharedPreference to load a
 * background image or colour, set text and button colours, and fill in the consent title and
 * description. The layout must be set before initviews, and initviews must run before setUiColor,
 * because setUiColor uses the bound views with !!.
 */
package com.norradex.app28108.Home.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.norradex.app28108.CustomViews.AppTextViewMedium
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

class AgeValidateActivity : AppCompatActivity() {
    private var background_image: ImageView? = null
    private var logo_text: AppTextViewSemiBold? = null
    private var image_logo: ImageView? = null
    private var parent_layout: RelativeLayout? = null
    private var textagecontent: AppTextViewMedium? = null
    private var textagedesc: AppTextViewRegular? = null
    private var textcloseapp: AppTextViewRegular? = null
    private var btnacceptage: AppTextViewMedium? = null
    private var selectedStore: StoreData? = null
    private var baseStyle: BaseStyle? = null
    private var IS_WP_SKIP_LOGIN: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_validatenew)
        // IsChecked is only ever written true by the accept button, so a user who accepted before
        // is sent past this screen at once. A logged-in session is checked before guest mode, but
        // both lead to HomeActivity.
        if (SharedPreference.getInstance().getBoolean(Constants.IsChecked)) {
            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)){
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }else {

                startActivity(Intent(this,
                    LoginActivity::class.java))
                finish()
            }

        }
        initviews()
        setUiColor()
    }

    private fun initviews() {
        background_image = findViewById(R.id.background_image)
        parent_layout = findViewById(R.id.parent_layout)
        logo_text = findViewById(R.id.logo_text)
        textcloseapp = findViewById(R.id.textcloseapp)
        btnacceptage = findViewById(R.id.btnacceptage)
        textagecontent = findViewById(R.id.textagecontent)
        textagedesc = findViewById(R.id.textagedesc)

        textcloseapp!!.setOnClickListener {
            SharedPreference.getInstance()
                .putBoolean(Constants.AGE_ABOVE18, false)
            finish()
        }
        // Accepting stores IsChecked before routing, so later launches take the early branch in
        // onCreate.
        btnacceptage!!.setOnClickListener {
            SharedPreference.getInstance().putBoolean(Constants.IsChecked, true)
            if (SharedPreference.getInstance().getBoolean(Constants.LOGIN_SESSION, false)){
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }else if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)){
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }else {

                startActivity(Intent(this,
                    LoginActivity::class.java))
                finish()
            }

        }
        textcloseapp!!.setOnClickListener {
            finish()
        }
    }

    private fun setUiColor() {
        // Without a selected store, no styling or consent text is applied, and the layout keeps
        // its own defaults.
        if (SharedPreference.getInstance().getSelectedStore() != null) {
            baseStyle = SharedPreference.getInstance().getSelectedStore()?.theme?.base_style
            selectedStore =
                SharedPreference.getInstance().getSelectedStore() ?: StoreData()
            // Only a non-empty image name takes the image branch; a missing one takes the colour.
            if (!selectedStore?.theme?.loginsignup_screen?.login_screen_bg_image.isNullOrEmpty()) {
                // The URL is built as aws_url/user_id/app_id/, followed by the login background
                // directory and then the image name with no separator between them. Any missing
                // theme, screen or directory object throws a NullPointerException through !!.
                val loginimg =
                    selectedStore?.aws_url + "/" + selectedStore!!.theme!!.loginsignup_screen!!.user_id +
                            "/" + selectedStore!!.theme!!.loginsignup_screen!!.app_id + "/" +
                            selectedStore!!.aws_directory!!.loginRegister!!.loginBackground!!.background + "" + selectedStore!!.theme!!.loginsignup_screen!!.login_screen_bg_image

                Log.e("login background", loginimg)
                Glide.with(this).load(loginimg).into(background_image!!)
                // An overlay colour is painted over the image only when opacity_color is
                // non-empty. Color.parseColor throws IllegalArgumentException on a malformed
                // value.
                if (selectedStore?.theme?.loginsignup_screen?.opacity_color != null &&
                    selectedStore?.theme?.loginsignup_screen?.opacity_color!!.isNotEmpty()
                ) {
                    parent_layout!!.setBackgroundColor(
                        Color.parseColor(
                            selectedStore?.theme?.loginsignup_screen?.opacity_color
                        )
                    )
                    // Convert the opacity percentage into a 0-255 alpha value
                    val opacityPercent =
                        selectedStore?.theme?.loginsignup_screen?.opacity_percent!!.toInt()
                    // Integer arithmetic truncates the result: an opacity_percent of 40 gives
                    // 255*40/100 = 102, and 33 gives 8415/100 = 84.
                    val alpha = (255 * opacityPercent) / 100
                    val roundedAlpha = "%.0f".format(alpha.toDouble()).toDouble()
                    Log.e("Opacity", roundedAlpha.toString())
                    val background = parent_layout!!.background
                    // The alpha is set on the drawable that setBackgroundColor just created, so
                    // only the overlay colour fades and the child views do not. For 102, the value
                    // passes through "102", 102.0 and "102.0", then becomes "102" and finally 102.
                    background.alpha = roundedAlpha.toString().replace(".0", "").toInt()
                } else {
                    // Without an overlay colour, the whole layout, children included, is drawn at
                    // 62% opacity over the image.
                    parent_layout!!.setAlpha(.62f)
                }

            } else {
                // An empty or missing background colour falls back to black.
                if (selectedStore?.theme?.loginsignup_screen?.login_screen_bg_color == "") {
                    parent_layout!!.setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    // Any other value, including null, goes through Helper.colorcodeverify before
                    // it is parsed.
                    parent_layout!!.setBackgroundColor(
                        Color.parseColor(
                            Helper.colorcodeverify(
                                selectedStore?.theme?.loginsignup_screen?.login_screen_bg_color
                            )
                        )
                    )
                }
            }
            // All three texts share the primary colour. The accept button instead gets the
            // separate button colour as a tint on its existing background, and a button with no
            // background is left untinted.
            textagecontent!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        selectedStore?.theme?.loginsignup_screen?.login_screen_primary_color
                    )
                )
            )
            textagedesc!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        selectedStore?.theme?.loginsignup_screen?.login_screen_primary_color
                    )
                )
            )
            textcloseapp!!.setTextColor(
                Color.parseColor(
                    Helper.colorcodeverify(
                        selectedStore?.theme?.loginsignup_screen?.login_screen_primary_color
                    )
                )
            )
            btnacceptage!!.background?.setTint(
                Color.parseColor(
                    Helper.colorcodeverify(
                        selectedStore?.theme?.loginsignup_screen?.login_screen_button_color
                    )
                )
            )

            // The title and description come from the consent form add-on, and any missing link in
            // that chain gives null text.
            textagecontent!!.text =
                selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_title
            textagedesc!!.text =
                selectedStore?.theme?.subscription_add_ons?.consent_form_feature?.data?.form_description
        }
    }
}
