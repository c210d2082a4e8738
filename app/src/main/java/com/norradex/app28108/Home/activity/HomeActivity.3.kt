package com.norradex.app28108.Home.activity

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.JsonObject
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import java.util.Locale

// This file is one part of the HomeActivity class. It holds the startup sequence,
// the in-app update handling, the activity result, stop and locale helpers.
// Members used here and declared in other parts:
//   internal val nc: NetworkCall
//   private fun setUiColors()
//   private fun getDashboardItems()
//   private fun addFrag()
//   private fun confMenu()
//   private fun setupHome()
//   private fun initViews()
//   private fun getUserDetails()
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener {

    lateinit var drawer : @JvmSuppressWildcards DrawerLayout
    lateinit var spMain: @JvmSuppressWildcards SharedPreference
    lateinit var listener: @JvmSuppressWildcards InstallStateUpdatedListener

    lateinit var appUpdateManager: @JvmSuppressWildcards AppUpdateManager

    private var api: API? = null

    override fun onCreate(savedInstanceState: Bundle?) {
    // Drawing system bar backgrounds and clearing translucent status lets the window paint its own
    // status bar colour.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        // This activity is passed as the listener, so onUpdateNeeded is called on it.
        ForcedUpdateChecker(this@HomeActivity, null).with(this@HomeActivity)?.onUpdateNeeded(this)?.check()

        appUpdateManager = AppUpdateManagerFactory.create(this@HomeActivity)


        listener =
            InstallStateUpdatedListener { install -> // Once a flexible update has downloaded, install it
                if (install.installStatus() == InstallStatus.DOWNLOADED) {
                    //FLEXIBLE UPDATE
                    appUpdateManager!!.completeUpdate()
                } else if (install.installStatus() == InstallStatus.INSTALLED) {
                    if (appUpdateManager != null) {
                        appUpdateManager!!.unregisterListener(listener)
                    }
                }
            }

        // The listener is registered before update info is requested, so a flexible download that
        // finishes later still triggers completeUpdate.
        appUpdateManager!!.registerListener(listener)

        appUpdateManager!!.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    try {
                        appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this@HomeActivity,
                            101
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // A downloaded update is completed by the install listener
                }
            }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        spMain = SharedPreference.getInstance()
        setSupportActionBar(toolbar)
        val ab = supportActionBar!!
        ab.setTitle(null)
        drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        initViews()
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Guests skip the user details. With no selected store only the dashboard items load.
        // Otherwise home is set up, and confMenu always runs last.
        val th = Thread(Runnable { // do async work
            if (!SharedPreference.getInstance().getBoolean(Constants.IS_GUEST)) {
                getUserDetails()
            }
            if (SharedPreference.getInstance().selectedStore == null) {
                getDashboardItems()
            } else {
                val selectedStore = SharedPreference.getInstance().selectedStore
                // A missing store falls back to a fresh StoreData, and a null service_type counts
                // as 0. Only service types below 4 fetch the WooCommerce settings and the country
                // list.
                if (((if (selectedStore == null) StoreData() else selectedStore).service_type ?: 0) < 4) {

                    nc.NetworkAPICall(api!!.API_WOOCOMMERCE_SETTINGS, false, Const.GET, JsonObject())

                    nc.NetworkAPICall(api!!.API_GET_COUNTRIES, false, Const.GET, JsonObject())


                }
                setupHome()
            }
            confMenu()
        })

        th.start()
        try {
            // join makes onCreate wait for the worker, so setUiColors and addFrag run only after
            // all of its calls have returned.
            th.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        setUiColors()

        addFrag()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 101 is the flexible update flow started in onCreate. A cancel only gets logged, and
            // the update can be offered again on the next launch.
            101 -> if (resultCode == RESULT_CANCELED) {
                Log.d("TAG", "Result Cancelled")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(listener)
        }
    }

    private fun getCurrentLocal(context: Context): Locale {
        // From API 24 the configuration holds a list of locales, and the first entry is the
        // primary one.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    private fun applyLanguage(context: Context, language: String?) {
        val locale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        // Both the JVM default and these resources are switched, so formatting and string lookup
        // follow the same language.
        Locale.setDefault(locale)
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)


    }


    companion object


}
