/*
 * Opens the screens reached from the dashboard's drawer, and the full-screen image viewer, and
 * checks what each shows: the infographic images, the Outpost Rush info and its map with a marker
 * callout, each expedition's texts, header and collapsible map, and a remote image loaded from the
 * local server. openFromDrawer clicks a drawer item, checks the intent that the click fires and
 * starts the named activity from that intent. pressUp selects the home menu item and expects the
 * screen to finish. NATIVE graphics lets bitmaps be created and decoded with their real sizes.
 */
package com.valdevio.newworldcompanion

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.PicassoProvider
import com.valdevio.newworldcompanion.imagegallery.library.activities.FullScreenImageActivity
import com.valdevio.newworldcompanion.ui.DashboardActivity
import com.valdevio.newworldcompanion.ui.bg.BattleGround
import com.valdevio.newworldcompanion.ui.infographics.InfographicsActivity
import com.valdevio.newworldcompanion.ui.instances.Expeditions
import com.valdevio.newworldcompanion.ui.map.MarkerCallout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ovh.plrapps.mapview.MapView
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {

    /** Clicks a drawer item of the dashboard and starts the screen that it asks for. */
    private fun <T : Activity> openFromDrawer(itemId: Int, type: Class<T>): T {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(itemId).performClick()
        // Robolectric records a started intent instead of launching it, so the screen is built
        // here from that same intent, extras included.
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.pressUp() {
        // android.R.id.home is the item id of the toolbar's up button.
        onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(isFinishing)
    }

    @Test
    fun infographicsRowsLoadTheirImages() {
        val activity = openFromDrawer(R.id.infographics, InfographicsActivity::class.java)
        val image = activity.findViewById<SubsamplingScaleImageView>(R.id.photo_view)
        val rows = listOf(R.id.harvesting, R.id.mining, R.id.logging, R.id.fishing, R.id.housing, R.id.skining)
        rows.forEachIndexed { index, row ->
            activity.findViewById<View>(row).performClick()
            // Each row loads an image of its own width: 400 px for harvesting, 410 for mining, up
            // to 450 for skining.
            waitUntil { image.sWidth == 400 + 10 * index }
        }
        activity.pressUp()
    }

    @Test
    fun outpostRushShowsInfoMapAndMarkerCallouts() {
        val activity = openFromDrawer(R.id.outpostrush, BattleGround::class.java)
        assertEquals("Outpost Rush", activity.findViewById<TextView>(R.id.toolbar_title).text)
        val info = activity.findViewById<TextView>(R.id.outpostrushInfo).text.toString()
        // The info text is rendered from HTML, so no raw tags remain.
        assertTrue(info.startsWith("Outpost Rush") && !info.contains("<b>"))
        val mapView = activity.findViewById<MapView>(R.id.mapview)
        activity.addPOIS("North fort", "fortresspoi.png", 1024.0, 2048.0)
        // The marker must have been laid out with a real width before its centre can be computed.
        waitUntil { mapView.childCount == 1 && mapView.getChildAt(0).width > 0 }
        val marker = mapView.getChildAt(0)
        val time = SystemClock.uptimeMillis()
        val x = (marker.left + marker.right) / 2f
        val y = (marker.top + marker.bottom) / 2f
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        waitUntil { mapView.children.any { it is MarkerCallout && it.width > 0 } }
        val callout = mapView.children.first { it is MarkerCallout }
        assertEquals("North fort", callout.findViewById<TextView>(R.id.callout_title).text)
        // The callout stands above the marker, on the point the marker was placed at.
        assertEquals(marker.bottom.toFloat(), callout.top + callout.height * 1.2f, 2f)
        activity.pressUp()
    }

    @Test
    fun expeditionsShowTheirInstanceAndToggleTheMap() {
        val titles = mapOf(
            R.id.amrine to "Amrine Excavation", R.id.starstone to "Starstone Barrows", R.id.depths to "Depths",
            R.id.garden to "Garden of Genesis", R.id.lazarus to "Lazarus Instrumentality", R.id.dynasty to "Dynasty Shipyard"
        )
        for ((item, title) in titles) {
            // Each item gets a fresh dashboard, because the drawer click leaves the previous one
            // behind.
            val activity = openFromDrawer(item, Expeditions::class.java)
            assertEquals(title, activity.findViewById<TextView>(R.id.toolbar_title).text)
            assertTrue(activity.findViewById<TextView>(R.id.intro).text.isNotEmpty())
            assertTrue(activity.findViewById<ImageView>(R.id.imageHeader).drawable != null)
        }
        val activity = openFromDrawer(R.id.lazarus, Expeditions::class.java)
        activity.addPOIS("Boss", "lazaruspoi.png", 512.0, 512.0)
        // The marker is a ViewGroup whose first child is its icon, as in MapMarker.
        val marker = activity.findViewById<ViewGroup>(R.id.mapview).getChildAt(0) as ViewGroup
        assertTrue((marker.getChildAt(0) as ImageView).drawable != null)
        val toggle = activity.findViewById<Button>(R.id.mapCollapse)
        val map = activity.findViewById<View>(R.id.mapview)
        toggle.performClick()
        assertEquals("Hide Expedition Map", toggle.text)
        // The map expands with an animation, so the test waits until its height reaches the layout
        // height.
        waitUntil { map.visibility == View.VISIBLE && map.height == map.layoutParams.height }
        toggle.performClick()
        assertEquals("Show Expedition Map", toggle.text)
        waitUntil { map.visibility == View.GONE }
        activity.pressUp()
    }

    @Test
    fun fullScreenImageLoadsTheUrlAndEmptyUrlClears() {
        // The temporary folder is served by the local server, so photo.png is reachable at the
        // server's base URL.
        val folder = Files.createTempDirectory("images").toFile()
        File(folder, "photo.png").outputStream().use {
            Bitmap.createBitmap(37, 21, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Robolectric creates no content provider by itself: this one is the manifest's.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val server = startPoiServer(folder.path)
        try {
            val url = RuntimeEnvironment.getApplication().getString(R.string.poi_server_url) + "photo.png"
            val activity = Robolectric.buildActivity(FullScreenImageActivity::class.java, Intent().putExtra("KEY_IMAGES", url)).setup().get()
            val photo = activity.findViewById<PhotoView>(R.id.photo_view)
            // A width of 37 px shows that the decoded bitmap is the file written above.
            waitUntil { (photo.drawable as? BitmapDrawable)?.bitmap?.width == 37 }
            // The toolbar's ImageButton is its navigation button, and clicking it finishes the
            // screen.
            activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
            assertTrue(activity.isFinishing)
        } finally {
            server.stop(0)
        }
        // With an empty URL nothing is loaded and the screen stays open.
        val empty = Intent().putExtra("KEY_IMAGES", "")
        val activity = Robolectric.buildActivity(FullScreenImageActivity::class.java, empty).setup().get()
        assertNull(activity.findViewById<PhotoView>(R.id.photo_view).drawable)
        assertFalse(activity.isFinishing)
    }
}
