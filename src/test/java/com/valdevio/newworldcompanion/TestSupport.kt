package com.valdevio.newworldcompanion

import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import poiserver.PoiServer
import java.time.Duration

/** Runs the main looper and lets background work go on until condition holds, for 10 s at most. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("condition not met in time", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Starts the POI server stand-in at the app's poi_server_url, serving folder. */
fun startPoiServer(folder: String = "stubs/poiserver"): HttpServer {
    val url = RuntimeEnvironment.getApplication().getString(R.string.poi_server_url)
    return PoiServer.start(Uri.parse(url).port, folder)
}
