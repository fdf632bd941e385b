/*
 * Tests the map tab of DashboardActivity against the local POI server: markers built from the
 * server's POIs, callouts on tap, POIs that arrive after the screen is gone, the filter dialog's
 * switches and the switch between the offline MapView and the online WebView. Before each test,
 * the server starts, the map tab is selected and the test waits until the 14 markers of the stub
 * data are children of the MapView. The server is stopped after each test. Taps are sent as a down
 * and up pair of MotionEvents.
 */
package com.valdevio.newworldcompanion

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.valdevio.newworldcompanion.common.SkPreference
import com.valdevio.newworldcompanion.ui.DashboardActivity
import com.valdevio.newworldcompanion.ui.map.MapFragment
import com.valdevio.newworldcompanion.ui.map.MapMarker
import com.valdevio.newworldcompanion.ui.map.MarkerCallout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ovh.plrapps.mapview.MapView

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    private lateinit var server: HttpServer
    private lateinit var controller: ActivityController<DashboardActivity>
    private lateinit var activity: DashboardActivity
    private lateinit var mapView: MapView

    @Before
    fun openMapTab() {
        server = startPoiServer()
        controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_map
        mapView = activity.findViewById(R.id.mapview)
        // 14 is the number of POIs the stub serves with every filter on; the other counts in this
        // class are measured against it.
        waitUntil { markers().size == 14 }
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Callouts are also children of the MapView, so only MapMarker children are counted.
     */
    private fun markers() = mapView.children.filterIsInstance<MapMarker>().toList()

    private fun mapFragment() = activity.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()

    private fun openFilter(): AlertDialog {
        activity.findViewById<View>(R.id.settings).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun tap(view: View, x: Float, y: Float) {
        // Down and up at the same point 10 ms apart read as a single tap; coordinates are relative
        // to view.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun markersFromThePoiServerShowTheirCalloutWhenTapped() {
        val names = markers().map { it.name }
        assertTrue(names.containsAll(listOf("Everfall_Fortress", "Starstone Barrows", "Lazarus Instrumentality")))
        val marker = markers().last()
        // left, right, top and bottom are in the MapView's coordinates, so this taps the marker's
        // centre.
        tap(mapView, (marker.left + marker.right) / 2f, (marker.top + marker.bottom) / 2f)
        waitUntil { mapView.children.any { it is MarkerCallout } }
        val callout = mapView.children.first { it is MarkerCallout }
        assertEquals(marker.name, callout.findViewById<TextView>(R.id.callout_title).text)
        assertEquals(marker.description, callout.findViewById<TextView>(R.id.callout_subtitle).text)
    }

    @Test
    fun eachPoiOfARegionGetsItsOwnNameAndLeftScreensDropTheirPois() {
        // One region, reekwater, holds two POIs whose name fields are keys; the markers show
        // "Lazarus Instrumentality" and "Reekwater" for them.
        val region = Gson().fromJson(
            "{\"reekwater\": {\"lazarus\": {\"icon\": \"dungeon\", \"name\": \"ui_poi_lazarus\", \"x\": 4600, \"y\": 2600}," +
                " \"town\": {\"icon\": \"township\", \"name\": \"reekwater\", \"x\": 5200, \"y\": 3400}}}",
            JsonObject::class.java
        )
        val fragment = mapFragment()
        fragment.showPOIMarkers(true, region)
        // Each POI keeps its own name, so the last one added does not overwrite the others.
        assertEquals(listOf("Lazarus Instrumentality", "Reekwater"), markers().takeLast(2).map { it.name })

        // The executor may still be adding POIs after the screen has gone.
        controller.pause().stop().destroy()
        fragment.showPOIMarkers(true, region)
        // Still 16 (14 plus the 2 added before) means a call after the activity is destroyed adds
        // no markers.
        assertEquals(16, markers().size)
    }

    @Test
    fun filterSavesSwitchesAndApplyReloadsMarkers() {
        var dialog = openFilter()
        // Unchecking the switch writes showTown as false at once, before Apply is pressed.
        dialog.findViewById<SwitchCompat>(R.id.swTown)!!.isChecked = false
        assertFalse(SkPreference.with(activity).getBoolean("showTown", true))
        dialog.findViewById<Button>(R.id.btnApply)!!.performClick()
        assertFalse(dialog.isShowing)
        // 8 markers remain, so 6 of the 14 stub POIs, Windsward among them, are towns.
        waitUntil { markers().size == 8 }
        assertTrue(markers().none { it.name == "Windsward" })

        dialog = openFilter()
        dialog.findViewById<View>(R.id.btnCancel)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun onlineMapButtonSwitchesToTheWebViewAndBack() {
        val webView = activity.findViewById<WebView>(R.id.webview)
        var dialog = openFilter()
        // toggleMap hides the MapView, shows the WebView and loads the online map.
        dialog.findViewById<Button>(R.id.toggleMap)!!.performClick()
        waitUntil { webView.visibility == View.VISIBLE }
        assertEquals(View.GONE, mapView.visibility)
        assertEquals("https://www.newworld-map.com/#/", shadowOf(webView).lastLoadedUrl)
        // When the page finishes, the WebView client loads a javascript: URL into it.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.newworld-map.com/#/")
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("javascript:"))

        dialog = openFilter()
        val toggle = dialog.findViewById<Button>(R.id.toggleMap)!!
        // In online mode the same button offers to go back to the offline map.
        assertEquals("Load Offline Map", toggle.text)
        toggle.performClick()
        waitUntil { mapView.visibility == View.VISIBLE }
        assertEquals(View.GONE, webView.visibility)

        // Switching online again stores advancedmap as true; leaving the tab stores it as false.
        // The default of true in the last read means the wait only ends once false has actually
        // been written.
        openFilter().findViewById<Button>(R.id.toggleMap)!!.performClick()
        waitUntil { SkPreference.with(activity).getBoolean("advancedmap", false) }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.navigation_home
        waitUntil { !SkPreference.with(activity).getBoolean("advancedmap", true) }
    }
}
