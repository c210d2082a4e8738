/*
 * Exercises HomeActivity under Robolectric against a local backend server. Tests reach Home as the
 * launcher does, by running LauncherActivity and building Home from the intent it starts, then
 * wait until the drawer shows the expected rows. The drawer is read through the inner ListView of
 * its MultiLevelListView: each row is built with the adapter and kept when its mainLay is visible,
 * and taps go through performItemClick so Home's own listener routes them. withData serves an
 * edited copy of the store data from a second server for the length of one body, and
 * pointAtBackend points the base URL back at the shared server before every test.
 */
package com.norradex.app28108

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.koushikdutta.ion.Ion
import com.norradex.app28108.Home.activity.BlogActivity
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.HomeActivityDashboardThread
import com.norradex.app28108.Home.activity.HomeActivityDashboardUpdateRunnable
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Home.activity.MyAccount
import com.norradex.app28108.Home.activity.ProductDetailsActivity
import com.norradex.app28108.Home.activity.ProductsActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Const
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.drawer.data.CustomDataProvider
import com.norradex.app28108.structure.MultiLevelListView
import com.norradex.stub.TestBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    companion object {
        /**
         * Started on first use and shared by every test of the class.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        API.baseUrl = server.baseUrl()
        Locale.setDefault(Locale.US)
        // Ion's default cookie store lives beyond a single test, so clearing it keeps cookies set
        // in one test, such as by a login, out of the next.
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
    }

    /** The launcher's way to Home: it loads the store, then Home is built from the intent it sends. */
    private fun openHome(vararg shown: String = arrayOf("Clothing", "Privacy policy")): HomeActivity {
        browseAsGuest()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Built from the launcher's own started intent, so Home receives exactly what the launcher
        // sends.
        val home = Robolectric.buildActivity(HomeActivity::class.java, nextStarted(launcher)).setup().get()
        // The defaults name one category and one page, so the wait ends only when both kinds of
        // entry have reached the drawer.
        idleUntil { drawerRows(home).containsAll(shown.toList()) }
        return home
    }

    /** Runs [body] against a stand-in on a copy of the data file changed by [edit]. */
    private fun withData(edit: (String) -> String, body: (TestBackendServer) -> Unit) {
        // The edit works on the raw JSON text; a pattern that does not match leaves the data
        // unchanged.
        val data = edit(Files.readString(Paths.get("../stubs/data/store.json")))
        val file = Files.createTempFile("store", ".json").also { Files.writeString(it, data) }
        val other = TestBackendServer.start(file)
        try {
            // Not set back afterwards; pointAtBackend does that before the next test.
            API.baseUrl = other.baseUrl()
            body(other)
        } finally {
            // Stopped in finally, so the server is stopped even when an assertion in the body
            // fails.
            other.stop()
        }
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun drawerList(home: HomeActivity) =
        home.findViewById<MultiLevelListView>(R.id.recyclerView).getChildAt(0) as ListView

    /** The names of the drawer rows a user sees (rows whose mainLay is shown). */
    private fun drawerRows(home: HomeActivity): List<String> {
        val list = drawerList(home)
        // Before the drawer has data there is no adapter, so an empty list keeps the caller's wait
        // going instead of throwing.
        val adapter = list.adapter ?: return emptyList()
        // getView with a null convertView builds a fresh row for each position, so rows outside
        // the visible area count too.
        return (0 until adapter.count).map { adapter.getView(it, null, list) }
            .filter { it.findViewById<View>(R.id.mainLay).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.dataItemName).text.toString() }
    }

    /** Taps the drawer row named [name] and returns what the tap started (null when nothing). */
    private fun tapRow(home: HomeActivity, name: String): Intent? {
        val list = drawerList(home)
        // Visibility is not checked here, so a hidden row such as Login can still be tapped;
        // first() throws when no row has the name.
        val position = (0 until list.adapter.count).first {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.dataItemName).text.toString() == name
        }
        // Calls the list's item click listener with a freshly built row; the position doubles as
        // the id.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        // null when the tap started nothing, for example when it only expanded a row.
        return shadowOf(home).nextStartedActivity
    }

    private fun assertStarts(cls: Class<*>, intent: Intent?) = assertEquals(cls.name, intent!!.component!!.className)

    // ---- what a user does ------------------------------------------------------------------

    @Test
    fun headerAndDrawerAreThemedFromTheStore() {
        val home = openHome()
        // The version line joins a fixed prefix with Constants.APP_CODE_VERSION.
        assertEquals("App Version : " + Constants.APP_CODE_VERSION, home.findViewById<TextView>(R.id.versionofapp).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.poweredLin).visibility)
        val drawerColor = home.findViewById<NavigationView>(R.id.nav_view).background as android.graphics.drawable.ColorDrawable
        assertEquals(0xFF1E3A5F.toInt(), drawerColor.color)
        // The status bar is coloured after the header font has loaded from the assets.
        assertEquals(0xFF1E3A5F.toInt(), home.window.statusBarColor)
        assertEquals(0xFFFFFFFF.toInt(), home.findViewById<TextView>(R.id.appnametext).currentTextColor)
    }

    @Test
    fun customMenuListsCategoriesAndPagesAndACategoryTapOpensItsProducts() {
        val home = openHome()
        // Categories come first, then pages, then the fixed entries; T-shirts is absent because
        // its parent is still collapsed.
        assertEquals(listOf("Clothing", "Accessories", "Music", "About us", "Privacy policy", "Blogs",
            getString(R.string.userEmail), getString(R.string.call), getString(R.string.share)), drawerRows(home))

        // Clothing has children, so tapping it only expands the row, which makes T-shirts tappable
        // on the next line.
        assertNull(tapRow(home, "Clothing"))
        val products = tapRow(home, "T-shirts")
        assertStarts(ProductsActivity::class.java, products)
        val extra = products!!.getBundleExtra(Const.Extra)!!
        assertEquals("T-shirts", extra.getString(Constants.TITLE))
        // Drawer categories pass their id as an Int under CATEGORY_ID.
        assertEquals(21, extra.getInt(Constants.CATEGORY_ID))
    }

    @Test
    fun apiMenuIsListedAndItsItemsRouteByTheirObject() {
        // An empty menu_type makes Home load the drawer from the menu API instead of the custom
        // menu.
        withData({ it.replace("\"menu_type\": \"custom\"", "\"menu_type\": \"\"") }) { other ->
            val home = openHome("Clothing")
            assertEquals(listOf("Clothing", "Accessories", "Classic T-shirt", "News", "About us", "Our other shop", "Blogs",
                getString(R.string.userEmail), getString(R.string.call), getString(R.string.share)), drawerRows(home))
            // The server's request log shows the menu endpoint was called.
            assertTrue(other.requests().any { it.startsWith("GET /api/menu") })

            val product = tapRow(home, "Classic T-shirt")
            assertStarts(ProductDetailsActivity::class.java, product)
            // A product item reuses the CATEGORY_ID key for the product id, 101.
            assertEquals(101, product!!.getBundleExtra(Const.Extra)!!.getInt(Constants.CATEGORY_ID))
            val blog = tapRow(home, "News")
            assertStarts(BlogActivity::class.java, blog)
            assertEquals("2", blog!!.getBundleExtra("blogs")!!.getString(Constants.CATEGORIES_ID))
            // A url with "http" opens as it is, any other relative to the store's home_url.
            val absolute = tapRow(home, "Our other shop")
            assertStarts(WebViewActivity::class.java, absolute)
            assertEquals("https://norradex.example/", absolute!!.getBundleExtra("extra")!!.getString("link"))
            val relative = tapRow(home, "About us")
            assertEquals(other.baseUrl() + "about-us/", relative!!.getBundleExtra("extra")!!.getString("link"))
        }
    }

    @Test
    fun setupLoadsTheCachedDrawerWhenTheBackendIsGone() {
        openHome()
        // A server started and stopped at once leaves a base URL with nothing listening, so every
        // request of this start fails.
        val gone = TestBackendServer.start(Paths.get("../stubs/data/store.json")).also { it.stop() }
        API.baseUrl = gone.baseUrl()
        // Every caller starts Home with no extras.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()
        // The condition never holds, so the wait runs its full span and lets the failed requests
        // and cache reads finish.
        idleUntil(2000) { false }
        // The drawer cached by the first start, read back by HomeActivitySetupRunnable.
        assertTrue(home.drawerItems!!.data!!.any { it.title == "Clothing" })
        assertTrue(drawerRows(home).contains("Clothing"))
    }

    @Test
    fun withNoStoreSelectedTheCachedDrawerListsItsFixedEntries() {
        val home = openHome()
        // Clearing the selected store after the first start changes which fixed entries the cached
        // drawer gives.
        SharedPreference.getInstance().selectedStore = null
        // The drawer's items as confMenu builds them, from the drawer the first start cached.
        assertEquals(listOf("About us", "Privacy policy", getString(R.string.Login), getString(R.string.call), getString(R.string.share)),
            CustomDataProvider.getInitialItems(home).map { it.name })
    }

    @Test
    fun aDashboardRefreshThatRunsAfterHomeIsGoneDoesNothing() {
        browseAsGuest()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Home has gone through its whole lifecycle, down to destroy, before the runnable is run.
        val home = Robolectric.buildActivity(HomeActivity::class.java, nextStarted(launcher)).setup().pause().stop().destroy().get()
        // What onResume's dashboard thread posts, run once the user has left Home.
        HomeActivityDashboardUpdateRunnable(HomeActivityDashboardThread(home)).run()
    }

    @Test
    fun searchOpensProductsWithTheKeywordAndBlankDoesNothing() {
        val home = openHome()
        home.findViewById<View>(R.id.searchProductsLay).performClick()
        val field = home.findViewById<EditText>(R.id.searchEditText)
        // Spaces only: after trimming, the keyword is empty and nothing starts.
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(shadowOf(home).nextStartedActivity)

        field.setText(" hoodie ")
        // " hoodie " is sent as "hoodie", and the field is cleared once the search starts.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val products = shadowOf(home).nextStartedActivity
        assertStarts(ProductsActivity::class.java, products)
        assertEquals("hoodie", products.getStringExtra("searchKeyword"))
        assertEquals("", field.text.toString())
    }

    @Test
    fun headerButtonsOpenAccountAndCartAndTheBadgeCountsTheCart() {
        // Three list entries, even empty products, give a badge of "3", written before Home reads
        // the cart.
        SharedPreference.getInstance().setCartProductsArrayList(arrayListOf(Product(), Product(), Product()))
        val home = openHome()
        val badge = home.findViewById<TextView>(R.id.marker)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())

        home.findViewById<View>(R.id.cart).performClick()
        assertStarts(CartActivity::class.java, shadowOf(home).nextStartedActivity)
        home.findViewById<View>(R.id.userProfile).performClick()
        assertStarts(MyAccount::class.java, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun backClosesTheDrawerThenTwoPressesExit() {
        val home = openHome()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so the drawer is fully open before the first back press.
        drawer.openDrawer(GravityCompat.START, false)
        // The first press only closes the drawer, with no toast and no finish.
        home.onBackPressed()
        // Frames: the drawer slides shut as the clock runs and the window draws.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // 40 steps of 20 ms move the clock 800 ms; drawing at each step lets the closing animation
        // progress.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            home.window.decorView.draw(canvas)
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(0, ShadowToast.shownToastCount())
        assertFalse(home.isFinishing)

        // With the drawer closed, the first press shows the exit hint and the second within its
        // window finishes Home.
        home.onBackPressed()
        assertEquals(getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun anOutdatedVersionAsksToUpdate() {
        // A minimum version of 2.0 in the data makes the running app outdated.
        withData({ it.replace("\"min_app_version\": \"1.0\"", "\"min_app_version\": \"2.0\"") }) {
            browseAsGuest()
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            val intent = nextStarted(launcher)

            val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Please, update app to new version to continue reporting.",
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The positive button starts an implicit view of the app's store page, with
            // FLAG_ACTIVITY_NEW_TASK set.
            val store = nextStarted(home)
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.norradex.app28108", store.dataString)
            assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

            // A second Home built from the same intent asks again; its negative button finishes
            // it.
            val again = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idleUntil { again.isFinishing }
            assertTrue(again.isFinishing)
        }
    }

    @Test
    fun aLoggedInUsersEmailIsFetchedOnStart() {
        // The launcher runs first so the store is loaded; its started intent is taken and dropped.
        Robolectric.buildActivity(LauncherActivity::class.java).setup().get().also { nextStarted(it) }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginEmail).setText("ann@example.com")
        login.findViewById<EditText>(R.id.loginPassword).setText("secret123")
        login.findViewById<View>(R.id.loginButton).performClick()
        // Login's success starts Home, and that intent is reused below.
        val homeIntent = nextStarted(login)
        // Only Home's user-details request can put the email back.
        SharedPreference.getInstance().putString(Constants.email, "")

        // Built after the email was blanked, so only this start's request can restore it.
        Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        idleUntil { SharedPreference.getInstance().getString(Constants.email) == "ann@example.com" }
        assertEquals("ann@example.com", SharedPreference.getInstance().getString(Constants.email))
    }

    // ---- details ---------------------------------------------------------------------------

    @Test
    fun cmsPagesMatchByTitleAndFixedEntriesStartTheirActions() {
        val home = openHome()
        // The drawer page is matched to its CMS page by title, which supplies both the link and
        // the HTML body.
        val page = tapRow(home, "Privacy policy")!!.getBundleExtra("extra")!!
        assertEquals(server.baseUrl() + "privacy-policy/", page.getString("link"))
        assertEquals("<p>We keep your address only to deliver your orders.</p>", page.getString("body"))

        val dial = tapRow(home, getString(R.string.call))!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The phone number from the store data goes into a dial intent as a tel: URI.
        assertEquals("tel:+1 555 0100", dial.data.toString())
        assertEquals("mailto:shop@norradex.example", tapRow(home, getString(R.string.userEmail))!!.dataString)
        // An empty app_share_url shares the app's Play Store page.
        val share = tapRow(home, getString(R.string.share))!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share entry starts a chooser; its wrapped EXTRA_INTENT carries the shared text.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.packageName, share.getStringExtra(Intent.EXTRA_TEXT))
        // The Blogs entry passes its label under SECTION_NAME_LABEL in the "blogs" bundle.
        assertEquals("Blogs", tapRow(home, getString(R.string.Blogs))!!.getBundleExtra("blogs")!!.getString(Constants.SECTION_NAME_LABEL))
        // The Login row is built but never shown; its route still opens login and leaves Home.
        assertStarts(LoginActivity::class.java, tapRow(home, getString(R.string.Login)))
        assertTrue(home.isFinishing)
    }

    @Test
    fun closingTheSearchCollapsesAndClearsIt() {
        val home = openHome()
        home.findViewById<View>(R.id.searchProductsLay).performClick()
        home.findViewById<EditText>(R.id.searchEditText).setText("scarf")
        home.findViewById<View>(R.id.closeSearch).performClick()
        // Closing hides the search panel, shows the search entry again and empties the field.
        assertEquals(View.GONE, home.findViewById<View>(R.id.searchParentlay).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.searchProductsLay).visibility)
        assertEquals("", home.findViewById<EditText>(R.id.searchEditText).text.toString())
    }
}
