package com.norradex.app28108

import android.os.Looper
import com.norradex.app28108.Utils.Network.API
import com.norradex.stub.BackendServer
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/** Starts the backend stand-in on a free loopback port and points the app's API setting at it. */
fun startBackend(): BackendServer =
    BackendServer.start(Paths.get("../stubs/data/store.json"), 0).also { API.baseUrl = it.baseUrl() }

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
