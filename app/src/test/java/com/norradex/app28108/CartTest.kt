/*
 * Drives the cart screen under Robolectric against a test backend server that every test reaches
 * through API.baseUrl. Each test gets to the cart the way a user does: Home, the T-shirts
 * category, a product screen, then the cart icon. The login session is removed first, so coupon
 * and checkout actions raise the sign-in dialog. The helpers read the single cart line and the
 * totals as shown text, and the assertions check both the screen and the values the cart writes to
 * SharedPreference. The Facebook tests hand hand-built SDK results straight to the app's callback
 * classes, in the order login result first, then profile.
 */
package com.norradex.app28108

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.koushikdutta.ion.Ion
import com.norradex.app28108.Home.activity.CartActivity
import com.norradex.app28108.Home.activity.CartActivityFacebookLoginCallback
import com.norradex.app28108.Home.activity.CartActivityFacebookLoginRequestCallback
import com.norradex.app28108.Home.activity.CartActivityFacebookRegisterCallback
import com.norradex.app28108.Home.activity.CartActivityFacebookRegisterRequestCallback
import com.norradex.app28108.Home.activity.NewCheckoutActivity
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
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The cart: its lines and totals, coupons, and the way on to checkout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class CartTest {
    /**
     * One backend serves the whole class: the lazy delegate starts it on first use, and each
     * test's setup then points API.baseUrl at it.
     */
    companion object {
        val server: TestBackendServer by lazy { startBackend() }
    }

    @After
    fun endRequests() = settleRequests()

    /**
     * Runs before each test: the US locale keeps amounts in the "$ 20.00" form the assertions
     * compare against, and clearing the default Ion instance's cookies stops one test's session
     * cookies from carrying into the next.
     */
    @Before
    fun pointAtBackend() {
        API.baseUrl = server.baseUrl()
        Locale.setDefault(Locale.US)
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
    }

    /**
     * Two Classic T-shirts added on their product screen, then that screen's cart icon. The
     * session has ended (as a logout leaves it), so the cart asks to sign in or go on as a guest.
     */
    private fun openCart(): CartActivity {
        // The quantity on the product screen starts at 1, so one tap on plus adds two shirts; at
        // 20.00 each, the line total is 40.00.
        val details = openProduct(openClothing(openShopHome().get(), "T-shirts"), "Classic T-shirt")
        // The session is removed before anything is added, so the cart opens with nobody signed in
        // and its coupon and checkout actions ask to sign in first.
        SharedPreference.getInstance().removeloginsession()
        details.findViewById<View>(R.id.plus).performClick()
        details.findViewById<View>(R.id.addToCart).performClick()
        details.findViewById<View>(R.id.cart).performClick()
        // Under Robolectric the cart icon only records an intent; launch builds the activity that
        // intent names.
        return launch(shadowOf(details).nextStartedActivity)
    }

    private fun text(cart: CartActivity, id: Int) = cart.findViewById<TextView>(id).text.toString()

    /**
     * These tests put one product in the cart, so the list's first child is its only line.
     */
    private fun line(cart: CartActivity): View = cart.findViewById<RecyclerView>(R.id.cartRecyclerView).getChildAt(0)

    /** The sign-in dialog's "Continue as guest". */
    private fun continueAsGuest() {
        // The dialog must be showing before the tap and gone after it, so the test fails if the
        // guest choice does not dismiss it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.guestButton)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    private fun applyCoupon(cart: CartActivity, code: String) {
        cart.findViewById<EditText>(R.id.couponCode).setText(code)
        cart.findViewById<View>(R.id.applyCoupon).performClick()
    }

    @Test
    fun aProductAddedFromItsDetailsIsInTheCartWithTheRightTotal() {
        val cart = openCart()
        // A line's texts in order are name, unit price, minus, quantity, plus and line total; 2 ×
        // 20.00 = 40.00.
        assertEquals(listOf("Classic T-shirt", "$ 20.00", "-", "2", "+", "$ 40.00"), shownTexts(line(cart)))
        assertEquals("$ 40.00", text(cart, R.id.subTotal))
        assertEquals("$ 40.00", text(cart, R.id.totalPrice))
        // The stored total is the bare two-decimal amount, with no currency symbol.
        assertEquals("40.00", SharedPreference.getInstance().getString(Constants.TOTAL_PRICE_OF_CART))
    }

    @Test
    fun aQuantityChangeUpdatesTheTotalAndRemoveEmptiesTheCart() {
        val cart = openCart()
        line(cart).findViewById<View>(R.id.plus).performClick()
        // One tap on plus gives 3 × 20.00 = 60.00; the wait covers the update that the tap
        // schedules.
        assertTrue(idleUntil { text(cart, R.id.totalPrice) == "$ 60.00" })
        assertEquals(listOf("Classic T-shirt", "$ 20.00", "-", "3", "+", "$ 60.00"), shownTexts(line(cart)))
        assertEquals(3, SharedPreference.getInstance().cartProductsArrayList.single().quantity)
        assertEquals("60.00", SharedPreference.getInstance().getString(Constants.TOTAL_PRICE_OF_CART))

        // The quantity never goes below 1.
        repeat(3) { line(cart).findViewById<View>(R.id.minus).performClick(); idleUntil(200) { false } }
        // Three taps on minus go 3 → 2 → 1, and the third leaves it at 1, so the total is 1 ×
        // 20.00.
        assertEquals("$ 20.00", text(cart, R.id.totalPrice))

        // Removing the only line empties the stored list, shows the empty-cart view and brings the
        // total to 0.00.
        line(cart).findViewById<View>(R.id.remove).performClick()
        assertTrue(idleUntil { SharedPreference.getInstance().cartProductsArrayList.isEmpty() })
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.emptyCart).visibility)
        assertEquals("$ 0.00", text(cart, R.id.totalPrice))
    }

    @Test
    fun aValidCouponLowersTheTotalAndRemovingItRestoresIt() {
        val cart = openCart()
        // The code is typed in lower case; it is shown and stored upper-cased.
        applyCoupon(cart, "save10")
        // With no session, applying a coupon first raises the sign-in dialog; choosing guest lets
        // the request go ahead.
        continueAsGuest()
        // The discount is 4.00 off the 40.00 subtotal, which leaves 36.00; the discount and the
        // new total are also written to SharedPreference.
        assertTrue(idleUntil { text(cart, R.id.totalPrice) == "$ 36.00" })
        assertEquals("SAVE10", text(cart, R.id.codeApplied))
        assertEquals("- $ 4.00", text(cart, R.id.discountText))
        assertEquals("SAVE10", SharedPreference.getInstance().couponAppliedResult!!.code)
        assertEquals("4.00", SharedPreference.getInstance().getString(Constants.DISCOUNT))
        assertEquals("36.00", SharedPreference.getInstance().getString(Constants.TOTAL_PRICE_OF_CART))

        cart.findViewById<View>(R.id.removeCoupon).performClick()
        // Removing the coupon asks for confirmation first, and the dialog names the code being
        // removed.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shownTexts(confirm.window.decorView).contains("SAVE10"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition never holds, so this call only gives the removal's work time to run before
        // the checks.
        idleUntil(500) { false }
        // Back to 40.00: the coupon entry shows again, the applied-coupon row is hidden and the
        // stored coupon is cleared.
        assertEquals("$ 40.00", text(cart, R.id.totalPrice))
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.couponLay).visibility)
        assertEquals(View.GONE, cart.findViewById<View>(R.id.couponAppliedLinear).visibility)
        assertNull(SharedPreference.getInstance().couponAppliedResult)
        assertEquals("40.00", SharedPreference.getInstance().getString(Constants.TOTAL_PRICE_OF_CART))
    }

    @Test
    fun anEmptyOrUnknownCouponIsRefusedAndChangesNothing() {
        val cart = openCart()
        // A blank code is refused at once with a toast, before any sign-in dialog or request.
        applyCoupon(cart, " ")
        assertEquals("Please enter a coupon code.", ShadowToast.getTextOfLatestToast())

        applyCoupon(cart, "NOPE")
        continueAsGuest()
        // An unknown code comes back as a toast naming it, after the request, and leaves the
        // total, the views and the stored coupon as they were.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Coupon \"NOPE\" does not exist!" })
        assertEquals("$ 40.00", text(cart, R.id.totalPrice))
        assertEquals(View.GONE, cart.findViewById<View>(R.id.couponAppliedLinear).visibility)
        assertNull(SharedPreference.getInstance().couponAppliedResult)
    }

    @Test
    fun aGuestGoesOnToTheCheckoutFormWithTheCart() {
        val cart = openCart()
        // The sign-in dialog's close view closes it and nothing is started.
        cart.findViewById<View>(R.id.checkout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.closeDialog)!!.performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(cart).nextStartedActivity)

        // On the second try, the guest choice starts the checkout form with CHECK_VIRTUAL false.
        // That extra is read with a true default, so the test fails if it is missing. The user is
        // also marked as a guest, and the cart keeps its product.
        cart.findViewById<View>(R.id.checkout).performClick()
        continueAsGuest()
        val intent = shadowOf(cart).nextStartedActivity
        assertEquals(NewCheckoutActivity::class.java.name, intent.component!!.className)
        assertFalse(intent.getBooleanExtra(NewCheckoutActivity.CHECK_VIRTUAL, true))
        assertTrue(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST))
        assertEquals(101, SharedPreference.getInstance().cartProductsArrayList.single().id)
    }

    // Facebook's servers can't be reached: the sign-in goes as far as the SDK's own login screen.
    @Test
    fun facebookSignInHandsOverToTheSdk() {
        // What Android does at the app's start for the providers in its manifest, and Robolectric not.
        startFacebookSdkOffline()
        val cart = openCart()
        cart.findViewById<View>(R.id.checkout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.facebookLogin)!!.performClick()
        // Only the SDK's own login activity is started; nothing comes back from it in this test.
        assertEquals("com.facebook.FacebookActivity", shadowOf(cart).nextStartedActivity.component!!.className)
    }

    /**
     * Facebook's servers can't be reached: what the SDK hands back on its return (the login
     * result, then the Graph "me" profile) is handed to the app's own callbacks.
     */
    @Test
    fun aFacebookUserSignsUpAndLaterLogsInAgain() {
        startFacebookSdkOffline()
        val cart = openCart()
        cart.findViewById<View>(R.id.checkout).performClick()
        val profile = JSONObject().put("id", "4711").put("name", "Fay Book").put("email", "fay@example.com")
        // A hand-built token and profile take the place of the SDK's reply; the Graph response
        // carries the same profile as its JSON.
        val result = LoginResult(AccessToken("fb-token", "app-id", "4711", null, null, null, null, null, null, null), setOf(), setOf())
        val graph = GraphResponse(null, null, profile.toString(), profile)
        // A local helper so the same login path can run twice, once before the account exists and
        // once after: the login callback gets the result, then a request callback wrapping it gets
        // the profile.
        fun logIn() = CartActivityFacebookLoginCallback(cart).let { it.onSuccess(result); CartActivityFacebookLoginRequestCallback(it).onCompleted(profile, graph) }
        val prefs = SharedPreference.getInstance()

        // A failed profile request: the SDK hands back no profile, and nobody is signed in.
        fun noProfile(callback: GraphRequest.GraphJSONObjectCallback) = callback.onCompleted(null, graph)
        // Both the login path and the register path are given a null profile; neither may sign
        // anyone in or start an activity.
        CartActivityFacebookLoginCallback(cart).let { it.onSuccess(result); noProfile(CartActivityFacebookLoginRequestCallback(it)) }
        CartActivityFacebookRegisterCallback(cart).let { it.onSuccess(result); noProfile(CartActivityFacebookRegisterRequestCallback(it)) }
        idleUntil(300) { false }
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))
        assertNull(shadowOf(cart).nextStartedActivity)

        // Logging in before registering leaves the server without that customer, so a toast says
        // so and the session stays off.
        logIn()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast()?.contains("no account for this Facebook user") == true })
        assertFalse(prefs.getBoolean(Constants.LOGIN_SESSION))
        assertNull(shadowOf(cart).nextStartedActivity)

        // Registering with the same profile signs in, stores the profile's email and a user id,
        // and goes on to the checkout form.
        CartActivityFacebookRegisterCallback(cart).let { it.onSuccess(result); CartActivityFacebookRegisterRequestCallback(it).onCompleted(profile, graph) }
        assertTrue(idleUntil { prefs.getBoolean(Constants.LOGIN_SESSION) })
        assertEquals("fay@example.com", prefs.getString(Constants.email))
        val customer = prefs.getInt(Constants.USER_ID, 0)
        assertEquals(NewCheckoutActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)

        // The session and cookies are dropped so the next login starts fresh; it must find the
        // customer just created, under the same user id.
        prefs.removeloginsession()
        Ion.getDefault(RuntimeEnvironment.getApplication()).cookieMiddleware.clear()
        logIn()
        assertTrue(idleUntil { prefs.getBoolean(Constants.LOGIN_SESSION) })
        assertEquals(customer, prefs.getInt(Constants.USER_ID, 0))
        assertEquals(NewCheckoutActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
    }
}
