/*
 * Robolectric tests of signing in and out: logging in from My Account, refusing empty and wrong
 * passwords, the password reset, guest browsing to Home, and logging out from two screens. The
 * companion object holds one backend, created on first access, which the tests of the class reuse.
 * Before each test the app's API base URL is pointed at that backend, Ion's cookies are cleared
 * and a store is selected. After each test settleRequests runs. Tests fill fields and click views
 * as a user would, wait with idleUntil, then check views, toasts, started intents and
 * SharedPreference values.
 */
package com.norradex.app28108

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.koushikdutta.ion.Ion
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.Home.activity.MyAccount
import com.norradex.app28108.Home.activity.MyProfileActivity
import com.norradex.app28108.Login.activity.LoginActivity
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        /**
         * With by lazy, startBackend runs only at the first read, which is the first
         * pointAtBackend. Later tests get the same server and its request log, which is why logOut
         * counts logout requests relative to a starting value instead of expecting exactly one.
         */
        val server: TestBackendServer by lazy { startBackend() }
    }

    /**
     * This is a getter, not a stored value, so SharedPreference.getInstance() is asked again on
     * each use.
     */
    private val sp get() = SharedPreference.getInstance()

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    fun endRequests() = settleRequests()

    @Before
    fun pointAtBackend() {
        // This is set before any activity is built, so the screens a test opens send their
        // requests to this backend.
        API.baseUrl = server.baseUrl()
        // Cookies Ion kept from an earlier test's login are dropped, so a session from that test
        // cannot carry into this one.
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
        selectStore(server)
        // What Android does at the app's start for the providers in its manifest, and Robolectric not.
        startFacebookSdkOffline()
    }

    /**
     * Returns the TextView's text as a String so assertEquals can compare it with a literal.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The login screen as MyAccount, the drawer and the age check open it: no extras. */
    private fun login(intent: Intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)) =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /**
     * Types into both fields and clicks the button, so the screen's own field checks and its login
     * request run exactly as they do for a real tap.
     */
    private fun LoginActivity.submit(email: String, password: String) {
        findViewById<EditText>(R.id.loginEmail).setText(email)
        findViewById<EditText>(R.id.loginPassword).setText(password)
        findViewById<View>(R.id.loginButton).performClick()
    }

    @Test
    fun customerLogsInFromMyAccountAndSeesTheGreetingWithNameAndEmail() {
        sp.putBoolean(Constants.IS_GUEST, true) // as the guest link leaves it
        // setup() takes the activity through create, start and resume, so the greeting is already
        // drawn when it is read below.
        val account = Robolectric.buildActivity(MyAccount::class.java).setup()
        // The guest flag set above is what gives the guest greeting before anyone logs in.
        assertEquals("Hi Guest!", text(account.get(), R.id.name))
        account.get().findViewById<View>(R.id.logInCard).performClick()
        // The login screen is built from the intent My Account started, so it receives whatever
        // extras My Account put in it.
        val login = login(nextStarted(account.get()))
        // My Account is paused as when another screen covers it. It is resumed below to check that
        // it refreshes on return.
        account.pause()
        shadowOf(login).setIsTaskRoot(false) // My Account stays below the login screen
        login.submit("ann@example.com", "secret123")
        // Opened over My Account, a successful login finishes the login screen instead of starting
        // Home, which the next line checks.
        assertTrue(idleUntil { login.isFinishing })
        assertNull(shadowOf(login).nextStartedActivity)

        account.resume()
        // On resume My Account must redraw its greeting from the new session. The name comes from
        // the backend, so the test waits for it.
        assertTrue(idleUntil { text(account.get(), R.id.name) == "Hi Ann Lee!" })
        assertEquals("ann@example.com", text(account.get(), R.id.mail))
        // Once someone is logged in, the login card is hidden and the profile entry is shown.
        assertEquals(View.GONE, account.get().findViewById<View>(R.id.logInCard).visibility)
        assertEquals(View.VISIBLE, account.get().findViewById<View>(R.id.my_profile).visibility)
    }

    @Test
    fun wrongPasswordAndEmptyPasswordAreRefused() {
        val login = login()
        // The empty password is refused on the screen itself and shown as the enter_password error
        // on the password field.
        login.submit("ann@example.com", "")
        assertEquals(login.getString(R.string.enter_password), login.findViewById<EditText>(R.id.loginPassword).error?.toString())
        // The wrong password goes to the backend, and the refusal comes back as this toast text.
        login.submit("ann@example.com", "wrong-one")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Unknown username or incorrect password." })
        // After the refusal the screen stays open, and neither the session flag nor a logged-in
        // user has been stored.
        assertFalse(login.isFinishing)
        assertFalse(sp.getBoolean(Constants.LOGIN_SESSION))
        assertNull(sp.loggedInUser)
    }

    @Test
    fun forgotPasswordRefusesABadEmailAndSendsTheResetForAGoodOneThenReturns() {
        val login = login()
        // Forgot password opens as a fragment added to the back stack, so the test waits for one
        // back-stack entry before using its field.
        login.findViewById<View>(R.id.forgotPassword).performClick()
        idleUntil { login.supportFragmentManager.backStackEntryCount == 1 }
        val email = login.findViewById<EditText>(R.id.inputEmailText)
        // An address with no domain suffix is refused locally with the valid_email error.
        email.setText("ann@example")
        login.findViewById<View>(R.id.submit).performClick()
        assertEquals(login.getString(R.string.valid_email), email.error?.toString())

        email.setText("ann@example.com")
        login.findViewById<View>(R.id.submit).performClick()
        // For a valid address the fragment pops off the back stack once the reset succeeds,
        // leaving the login form visible again.
        assertTrue(idleUntil { login.supportFragmentManager.backStackEntryCount == 0 })
        assertEquals(login.getString(R.string.reset_password_sent), ShadowToast.getTextOfLatestToast())
        // last() is the most recent forgot-password request body, and its email field must hold
        // the address that was typed.
        assertEquals("ann@example.com", server.bodies("/api/forgot-password").last()["email"].asString)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.loginForm).visibility)
        assertFalse(login.isFinishing)
    }

    @Test
    fun guestBrowsesToHomeFromTheLoginScreenAndFromForgotPassword() {
        // The same checks run for two links: guestText on the login form, and homeText, which the
        // test reaches by opening forgot password first.
        for (link in listOf(R.id.guestText, R.id.homeText)) {
            // The guest flag is set to false before each pass, so the check below shows that the
            // tap itself set it.
            sp.putBoolean(Constants.IS_GUEST, false)
            val login = login()
            if (link == R.id.homeText) {
                login.findViewById<View>(R.id.forgotPassword).performClick()
                // homeText can be found only once the forgot-password screen is on display, so the
                // wait is on findViewById returning a view.
                idleUntil { login.findViewById<View>(R.id.homeText) != null }
            }
            assertEquals(View.VISIBLE, login.findViewById<View>(link).visibility)
            login.findViewById<View>(link).performClick()
            assertEquals(HomeActivity::class.java.name, nextStarted(login).component!!.className)
            assertTrue(login.isFinishing)
            assertTrue(sp.getBoolean(Constants.IS_GUEST))
            assertFalse(sp.getBoolean(Constants.LOGIN_SESSION))
        }
    }

    /** Logs Ann in on the login screen, fills her cart and opens My Account on her greeting. */
    private fun loggedInAccount(): MyAccount {
        val login = login()
        login.submit("ann@example.com", "secret123")
        // Opened with nothing below it, a successful login starts Home.
        assertEquals(HomeActivity::class.java.name, nextStarted(login).component!!.className)
        // One product is put in the cart so that logOut can show that logging out empties it.
        sp.cartProductsArrayList = arrayListOf(Product())
        val account = Robolectric.buildActivity(MyAccount::class.java).setup().get()
        assertTrue(idleUntil { text(account, R.id.name) == "Hi Ann Lee!" })
        return account
    }

    /** Clicks Logout, then Yes, and checks that login opens with the session and cart gone. */
    private fun logOut(activity: Activity, dialog: () -> androidx.appcompat.app.AlertDialog?) {
        // The server is shared across the class, so earlier logout requests are counted first and
        // the check below expects exactly one more.
        val logouts = server.requests().count { it == "GET /api/logout" }
        activity.findViewById<View>(R.id.Logout).performClick()
        // dialog is called only after the click because the confirmation exists only once Logout
        // is tapped. The positive button confirms the logout.
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(activity).component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(logouts + 1, server.requests().count { it == "GET /api/logout" })
        // Logging out must clear the session flag, the stored user and the cart that
        // loggedInAccount filled.
        assertFalse(sp.getBoolean(Constants.LOGIN_SESSION))
        assertNull(sp.loggedInUser)
        assertTrue(sp.cartProductsArrayList.isEmpty())
    }

    @Test
    fun logoutFromMyAccountAndFromTheProfileReturnsToLoginWithEmptyCartAndSession() {
        // Logs out from My Account first, then logs in again to log out from the profile, so both
        // paths go through the same logOut checks.
        val account = loggedInAccount()
        logOut(account) { account.logoutDialog }

        val again = loggedInAccount()
        again.findViewById<View>(R.id.my_profile).performClick()
        // The profile is built from the intent My Account started when My Profile was tapped.
        val profile = Robolectric.buildActivity(MyProfileActivity::class.java, nextStarted(again)).setup().get()
        assertTrue(idleUntil { text(profile, R.id.profileName) == "Ann Lee" })
        assertEquals("ann@example.com", text(profile, R.id.profileEmail))
        logOut(profile) { profile.logoutDialog }
    }
}
