/*
 * Runs as a JUnit test so that Robolectric can host the app's real launch flow. It follows each
 * newly started screen into the next until no screen starts within 10 s or five hops are done. It
 * then prints the last screen and tries to draw it into a PNG. The backend is stopped at the end,
 * whether or not drawing succeeded.
 */
package com.norradex.app28108

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norradex.app28108.Home.activity.LauncherActivity
import com.norradex.app28108.Utils.Network.API
import com.norradex.stub.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Paths

/**
 * The app's start command (see README), not a test: starts the backend stand-in on the data file
 * given as -Dstart.data, runs the launcher under Robolectric, follows the screens it opens, then
 * prints the texts of the screen it reaches and saves a PNG of it in app/target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer.start(Paths.get(System.getProperty("start.data", "../stubs/data/store.json")).toAbsolutePath(), 0)
        API.baseUrl = server.baseUrl()
        var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        for (hop in 1..5) {
            val shadow = shadowOf(activity)
            // The loop stops early when this screen starts nothing within 10 s.
            if (!idleUntil(10000) { shadow.peekNextStartedActivity() != null }) break
            val intent = shadow.nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(next, intent).setup().get()
        }
        // Always waits the full 5 s, because the condition never holds, so late loads can fill the
        // screen.
        idleUntil(5000) { false }
        val root = activity.window.decorView
        println("Screen: " + activity.javaClass.simpleName)
        texts(root).forEach { println("  " + it) }
        try {
            // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets
            // a 1×1 bitmap.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved " + file.absolutePath)
        } catch (e: Throwable) {
            println("No picture: Robolectric could not draw here (" + e + ")")
        }
        server.stop()
    }

    /**
     * Lists the trimmed, non-blank texts of visible TextViews, skipping views that are not shown
     * and their children.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
