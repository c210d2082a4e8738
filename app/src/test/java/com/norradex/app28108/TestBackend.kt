package com.norradex.app28108

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.facebook.FacebookSdk
import com.koushikdutta.ion.Ion
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.RoomDatabase.AppDataBase
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.API
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.stub.TestBackendServer
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import java.net.URL
import java.nio.file.Paths

/** Starts the backend stand-in on a free loopback port and points the app's API setting at it. */
fun startBackend(): TestBackendServer =
    TestBackendServer.start(Paths.get("../stubs/data/store.json")).also { API.baseUrl = it.baseUrl() }

/** Runs the main looper until [done] holds (Ion answers there), for at most [timeoutMs]. */
fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** The Intent of the next screen that [activity] starts, once the main looper has run to it. */
fun nextStarted(activity: Activity): Intent {
    val shadow = shadowOf(activity)
    idleUntil { shadow.peekNextStartedActivity() != null }
    return shadow.nextStartedActivity ?: throw AssertionError("nothing was started from " + activity.javaClass.simpleName)
}

/** Saves the stand-in's store as the selected store, as the launcher does after API_STORE. */
fun selectStore(server: TestBackendServer): StoreData {
    val data = JSONObject(URL(server.baseUrl() + "api/store").readText()).getJSONObject("data").toString()
    return Helper.getGson(StoreData::class.java).fromJson(data, StoreData::class.java)
        .also { SharedPreference.getInstance().selectedStore = it }
}

/** Leaves the state that the login screen's guest link leaves, so the launcher opens Home. */
fun browseAsGuest() {
    SharedPreference.getInstance().putBoolean(Constants.IS_GUEST, true)
    SharedPreference.getInstance().putBoolean(Constants.IS_NOT_FIRSTITME, true)
}

/**
 * Starts the Facebook SDK as the manifest's provider does, with an executor that runs nothing, so
 * that the SDK's own background requests to Facebook's servers are never sent from tests.
 */
fun startFacebookSdkOffline() {
    FacebookSdk.setExecutor { }
    Robolectric.setupContentProvider(FacebookInitProvider::class.java)
}

/**
 * Ends a test's requests and lets its screens' last work run while its store is still saved, so
 * that no answer reaches the screens of a test that ended while the next one runs. Then the app's
 * singletons (preferences cache, database) start afresh: the next test's Application is a new
 * install.
 */
fun settleRequests() {
    Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll()
    idleUntil(300) { false }
    SharedPreference.instance = SharedPreference()
    AppDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
        (get(null) as AppDataBase?)?.close()
        set(null, null)
    }
}
