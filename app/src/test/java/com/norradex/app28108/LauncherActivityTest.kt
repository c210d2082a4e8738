/*
 * Drives the launch screen under Robolectric against a local test backend and checks which screen
 * it starts next. A new user goes to login, a returning guest to home, a default-locale country
 * without a store to the no-store screen, store data with status 1 to the age gate, and no active
 * network to the no-internet screen. Each test builds the launcher, reads the intent it started,
 * then builds that target from the intent to check its views. Before each test the API base URL
 * points at the shared server and the locale is US; after each test, pending requests are settled.
 * Tests needing edited store data run their own server and stop it in a finally block.
 */
package com.norradex.app28108

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.norradex.app28108.Home.activity.AgeValidateActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Home.activity.NoInternetActivity
import com.norradex.app28108.Home.activity.NoStoreFoundActivity
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.stub.TestBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    companion object {
        /**
         * Started on first use and then shared by every test in the class; tests that need
         * different store data start a separate server instead.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        // Reset before every test because the age-gate test repoints the base URL at its own
        // server and never restores it.
        com.norradex.app28108.Utils.Network.API.baseUrl = server.baseUrl()
        // The no-store test switches the default locale to France and the launch outcome depends
        // on it, so each test starts from US again.
        Locale.setDefault(Locale.US)
    }

    @Test
    fun aNewUserReachesLoginAndAReturningGuestHomeWithTheStoreNameAndColours() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, nextStarted(launcher).component!!.className)
        // The launcher stores the display height under screenSize; the default of 0 would show
        // that nothing was written.
        assertEquals(launcher.resources.displayMetrics.heightPixels, SharedPreference.getInstance().getInt(Constants.screenSize, 0))

        browseAsGuest()
        // After guest browsing, a second launch goes to home instead of login.
        val home = nextStarted(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Building home from the started intent hands it whatever extras the launcher put there.
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        // The condition never holds, so this only keeps the loopers running for the whole 3000
        // budget while the store answer arrives.
        idleUntil(3000) { false }
        assertEquals("Norradex Shop", activity.findViewById<TextView>(R.id.appnametext).text.toString())
        val header = activity.findViewById<RelativeLayout>(R.id.searchLay).background as ColorDrawable
        // 0xFF1E3A5F is a Long literal above Int.MAX_VALUE; toInt wraps it to the negative Int
        // that ColorDrawable.color returns for that opaque colour.
        assertEquals(0xFF1E3A5F.toInt(), header.color)
    }

    @Test
    fun countryWithoutStoreShowsNoStoreFoundAndRetryReachesHomeOnceItExists() {
        // The default store data has no FR in store_countries, so the launcher finds no store.
        Locale.setDefault(Locale.FRANCE)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val noStore = nextStarted(launcher)
        assertEquals(NoStoreFoundActivity::class.java.name, noStore.component!!.className)

        // The store comes to exist in France: a stand-in whose store serves FR too.
        val france = startBackendOn { it.replaceFirst("\"store_countries\": [", "\"store_countries\": [\"FR\", ") }
        // The edited server puts "FR" first in store_countries; finally stops it even when an
        // assertion fails, so it cannot outlive the test.
        try {
            val activity = Robolectric.buildActivity(NoStoreFoundActivity::class.java, noStore).setup().get()
            // Retry repeats the store lookup, which now matches France and goes on to home.
            activity.findViewById<android.view.View>(R.id.retry).performClick()
            assertEquals(HomeActivity::class.java.name, nextStarted(activity).component!!.className)
        } finally {
            france.stop()
        }
    }

    @Test
    fun ageGateShowsTheConsentTextsAndAcceptGoesOn() {
        // Switching status from 0 to 1 turns the age gate on; the path is relative to the app
        // module's working directory.
        val data = Files.readString(java.nio.file.Paths.get("../stubs/data/store.json"))
            .replaceFirst("\"status\": 0,", "\"status\": 1,")
        // The edit goes to a temp copy so the shared data file stays unchanged.
        val file = Files.createTempFile("store", ".json").also { Files.writeString(it, data) }
        val gated = TestBackendServer.start(file)
        try {
            com.norradex.app28108.Utils.Network.API.baseUrl = gated.baseUrl()
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            val gate = nextStarted(launcher)
            assertEquals(AgeValidateActivity::class.java.name, gate.component!!.className)

            val activity = Robolectric.buildActivity(AgeValidateActivity::class.java, gate).setup().get()
            assertEquals("Are you 18 or older?", activity.findViewById<TextView>(R.id.textagecontent).text.toString())
            assertEquals("You must be of legal age to shop in this app.", activity.findViewById<TextView>(R.id.textagedesc).text.toString())
            activity.findViewById<android.view.View>(R.id.btnacceptage).performClick()
            assertEquals(LoginActivity::class.java.name, nextStarted(activity).component!!.className)
        } finally {
            gated.stop()
        }
    }

    @Test
    fun ageGateWithNoBackgroundImageOrLoginThemeShowsAColour() {
        // Starts a server with status 1 plus one more edit, opens the age gate, returns its root
        // background colour and always stops the server.
        fun background(edit: (String) -> String): Int {
            val gated = startBackendOn { edit(it.replaceFirst("\"status\": 0,", "\"status\": 1,")) }
            try {
                val gate = nextStarted(Robolectric.buildActivity(LauncherActivity::class.java).setup().get())
                val activity = Robolectric.buildActivity(AgeValidateActivity::class.java, gate).setup().get()
                return (activity.findViewById<RelativeLayout>(R.id.parent_layout).background as ColorDrawable).color
            } finally {
                gated.stop()
            }
        }
        // The store's background colour; with no login theme at all, black.
        assertEquals(0xFF1E3A5F.toInt(), background { it.replace("\"login_screen_bg_image\": \"\",", "") })
        // Without a background image the gate uses the store colour; the regex removes the whole
        // loginsignup_screen object (its [^}]* stops at the first closing brace), which leaves
        // opaque black.
        assertEquals(0xFF000000.toInt(), background { it.replace(Regex("\"loginsignup_screen\": \\{[^}]*\\},"), "") })
    }

    @Test
    fun noConnectionShowsNoInternet() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the launcher's connectivity check see no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val next = nextStarted(launcher)
        assertEquals(NoInternetActivity::class.java.name, next.component!!.className)
        // The no-internet screen only has to build from the started intent without failing.
        assertNotNull(Robolectric.buildActivity(NoInternetActivity::class.java, next).setup().get())
    }
}
