/*
 * Runs the dashboard against a local POI server, lets it settle, then draws its whole window into
 * a bitmap and writes it as a PNG. The server listens on the port of the app's poi_server_url, so
 * the app's own requests reach it, and it is stopped in finally whether or not the launch
 * succeeds.
 */
package com.valdevio.newworldcompanion

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.valdevio.newworldcompanion.ui.DashboardActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import poiserver.PoiServer
import java.io.File

/**
 * Starts the app in its host, Robolectric: the POI server stand-in, then DashboardActivity, and
 * saves the started screen as target/dashboard.png. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The port is read from the URL the app requests, and the files are served from
        // stubs/poiserver.
        val server = PoiServer.start(Uri.parse(app.getString(R.string.poi_server_url)).port, "stubs/poiserver")
        try {
            val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
            // Twenty rounds of draining the main looper with 100 ms pauses give about two seconds
            // for background work, such as the POI request, to post its results to the main
            // thread.
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
            val root = activity.window.decorView
            // setup() has already laid the window out, so the decor view has the screen's size
            // here.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File("target/dashboard.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot of the started app: target/dashboard.png")
        } finally {
            // This runs in finally so that a failed launch or screenshot still frees the port.
            server.stop(0)
        }
    }
}
