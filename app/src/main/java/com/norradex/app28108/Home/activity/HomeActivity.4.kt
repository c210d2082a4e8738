package com.norradex.app28108.Home.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.norradex.app28108.CustomViews.AppTextViewLight
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.CustomViews.AppTextViewSemiBold
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.SubscriptionAddOns
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants

// setUiColors applies the stored store theme colours, fonts and drawables to the
// header, search bar and navigation drawer.
class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {

    lateinit var appTextIcon: ImageView
    private var baseStyle: BaseStyle? = null
    lateinit var cart: ImageView
    internal lateinit var closeSearch: ImageView
    lateinit var ctx: Context
    lateinit var drawer: DrawerLayout
    lateinit var homeLay: RelativeLayout
    private var poweredRel: RelativeLayout? = null
    lateinit var searchEditText: EditText
    lateinit var searchParentlay: LinearLayout
    lateinit var searchProduct: AppTextViewLight
    lateinit var searchProductsLay: LinearLayout
    lateinit var spMain: SharedPreference
    private var tett: ImageView? = null
    private var tettApp: ImageView? = null
    private var underLinelayversion: TextView? = null
    lateinit var userProfile: ImageView
    private lateinit var versionlayout: RelativeLayout
    private var versionofapp: AppTextViewRegular? = null
    var subscription_add_ons: SubscriptionAddOns = SubscriptionAddOns()

    companion object

    /**
     * Applies the selected store's theme to the header, search bar and drawer. Every lateinit view
     * and the nullable views used with !! must already be bound, or this throws before any theming
     * happens.
     */
    private fun setUiColors() {

        val app_code_version = "App Version : " + Constants.APP_CODE_VERSION
        // This is outside any try, so a null versionofapp fails the whole call rather than being
        // logged.
        versionofapp!!.setText(app_code_version)
        // Opening the drawer hides the keyboard and fires closeSearch's click handler, so an open
        // search collapses before the drawer shows.
        val toggle = object : ActionBarDrawerToggle(this@HomeActivity, drawer, findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                Helper.closeKeyboard(this@HomeActivity)
                closeSearch.performClick()
                super.onDrawerOpened(drawerView)

            }
        }
        drawer.setDrawerListener(toggle)
        // syncState makes the toolbar's drawer icon match whether the drawer is open when this
        // runs.
        toggle.syncState()
        if (SharedPreference.getInstance().selectedStore != null) {
            try {
                // Each missing level (store, theme, add-ons) falls back to a default object, so
                // with a selected store both fields end up non-null. If a NullPointerException is
                // caught, subscription_add_ons keeps its previous value.
                subscription_add_ons = ((spMain.selectedStore ?: StoreData()).theme ?: Theme()).subscription_add_ons
                        ?: SubscriptionAddOns()
                baseStyle = ((SharedPreference.getInstance().selectedStore ?: StoreData()).theme ?: Theme()).base_style
                        ?: BaseStyle()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        } else {
            // With no selected store, only the version text, the drawer toggle and the powered-by
            // row below are handled. No colours, fonts or drawables are applied.
            baseStyle = null
        }


        // Only a status of exactly 0 shows the powered-by row. A missing white_label_feature or a
        // null status compares unequal to 0 and hides it.
        if (subscription_add_ons.white_label_feature?.status == 0) {
            poweredRel?.visibility = View.VISIBLE

        } else {
            poweredRel?.visibility = View.GONE
            // The rule is added to the layout's existing params object, which is read here without
            // a null check.
            val params = findViewById<RelativeLayout>(R.id.versionlayout).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)


        }

        // Every colour goes through Helper.colorcodeverify and then Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse. The catch below ends the styling
        // at that point, so views styled earlier keep the new colours and the rest keep their old
        // ones.
        if (baseStyle != null) {
            try {
                toggle.getDrawerArrowDrawable().setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                userProfile.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<TextView>(R.id.appnametext).text = baseStyle?.header_app_name
                appTextIcon.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                searchParentlay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                searchEditText.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // One drawable with a 2px secondary-colour stroke, 5px corners and primary fill.
                // The same instance is set on both search layouts.
                val shape = GradientDrawable()
                shape.setStroke(2, Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                shape.cornerRadius = 5f
                shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val searchbackground = resources.getDrawable(R.drawable.search_view_background)
                searchbackground.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProductsLay.setBackground(shape)
                searchParentlay.background = shape
                findViewById<AppTextViewSemiBold>(R.id.tettt).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                closeSearch.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                val myApps = resources.getDrawable(R.drawable.my_apps_icon)
                myApps.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                tettApp!!.setBackground(myApps)
                versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                homeLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                // One tinted drawable instance is set as the background of both dashboard image
                // views.
                val dashboardIcon = resources.getDrawable(R.drawable.dashboard)
                dashboardIcon.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                tett!!.setBackground(dashboardIcon)
                findViewById<ImageView>(R.id.tett_orignal).setBackground(dashboardIcon)
                findViewById<ImageView>(R.id.searchIcon).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<AppTextViewSemiBold>(R.id.tet).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                findViewById<AppTextViewRegular>(R.id.tet_orignal).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                // A null header_font_name becomes "null.ttf" through toString. The asset path is
                // whatever checksystemfont returns, with ".ttf" appended again.
                val fontFace = (baseStyle?.header_font_name.toString() + ".ttf")
                val fontFaceString = Helper.checksystemfont(fontFace, ctx) + ".ttf"
                // createFromAsset throws when the asset is missing. That skips everything after it
                // in this block, including the status bar colour.
                val typeface = Typeface.createFromAsset(assets, fontFaceString)
                findViewById<TextView>(R.id.appnametext).typeface = typeface
                findViewById<TextView>(R.id.appnametext).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                // Window.statusBarColor exists only from API 21 (Lollipop), so older devices keep
                // the default status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                    toggle.getDrawerArrowDrawable().setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    userProfile.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    cart.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<TextView>(R.id.appnametext).text = baseStyle?.header_app_name
                    appTextIcon.setColorFilter(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<RelativeLayout>(R.id.searchLay).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    searchParentlay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    searchEditText.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val shape = GradientDrawable()
                    shape.setStroke(2, Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    shape.cornerRadius = 5f
                    shape.setColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    val searchbackground = resources.getDrawable(R.drawable.search_view_background)
                    searchbackground.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProductsLay.setBackground(shape)
                    searchParentlay.background = shape
                    findViewById<AppTextViewSemiBold>(R.id.tettt).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    findViewById<NavigationView>(R.id.nav_view).setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    closeSearch.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val myApps = resources.getDrawable(R.drawable.my_apps_icon)
                    myApps.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                    tettApp!!.setBackground(myApps)
                    versionofapp!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    underLinelayversion!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    homeLay.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                    val dashboardIcon = resources.getDrawable(R.drawable.dashboard)
                    dashboardIcon.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)));
                    tett!!.setBackground(dashboardIcon)
                    findViewById<ImageView>(R.id.tett_orignal).setBackground(dashboardIcon)
                    findViewById<ImageView>(R.id.searchIcon).drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    findViewById<AppTextViewSemiBold>(R.id.tet).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    searchProduct.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    val fontFace = (baseStyle?.header_font_name.toString() + ".ttf")
                    val fontFaceString = Helper.checksystemfont(fontFace, ctx) + ".ttf"
                    val typeface = Typeface.createFromAsset(assets, fontFaceString)
                    findViewById<TextView>(R.id.appnametext).typeface = typeface
                    findViewById<TextView>(R.id.appnametext).setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}
