/*
 * Drives DashboardActivity under Robolectric: its startup contents and POI request, the cutout
 * drawn in the bottom bar, tab switching and back navigation, fragments after recreation, the
 * drawer and the notification badge. start() takes the activity through create, start and resume
 * and returns the controller so a test can recreate it. shown() treats the one resumed fragment as
 * the visible tab. selectTab sets the bottom bar's selected item and then drains the main looper
 * so that the fragment switch has finished before any assertion.
 */
package com.valdevio.newworldcompanion

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valdevio.newworldcompanion.customviews.CurvedBottomNavigationView
import com.valdevio.newworldcompanion.ui.DashboardActivity
import com.valdevio.newworldcompanion.ui.DashboardActivityViewModel
import com.valdevio.newworldcompanion.ui.home.HomeFragment
import com.valdevio.newworldcompanion.ui.map.MapFragment
import com.valdevio.newworldcompanion.ui.news.NewsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    /**
     * The controller is returned rather than the activity so that savedStateKeepsOneFragmentPerTab
     * can call recreate on it.
     */
    private fun start(): ActivityController<DashboardActivity> =
        Robolectric.buildActivity(DashboardActivity::class.java).setup()

    /**
     * singleOrNull gives null when no fragment or more than one fragment is resumed, so the
     * assertions that use it also fail if two tabs are resumed together.
     */
    private fun DashboardActivity.shown(): Fragment? =
        supportFragmentManager.fragments.singleOrNull { it.isResumed }

    private fun DashboardActivity.selectTab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsToolbarBottomBarAndHomeAndRequestsPois() {
        // The POI request only succeeds while this server runs; try/finally stops it even when an
        // assertion fails.
        val server = startPoiServer()
        try {
            val activity = start().get()
            assertEquals("New World Companion", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
            assertTrue(activity.findViewById<View>(R.id.bottom_nav_view) is CurvedBottomNavigationView)
            assertTrue(activity.shown() is HomeFragment)
            val viewModel = ViewModelProvider(activity).get(DashboardActivityViewModel::class.java)
            // The POIs arrive asynchronously, so the test waits for the LiveData to hold a value
            // before it reads the everfall key.
            waitUntil { viewModel.getMapPois().value != null }
            assertTrue(viewModel.getMapPois().value!!.has("everfall"))
        } finally {
            server.stop(0)
        }
    }

    /**
     * A fixed screen size and density give the bar a real measured size, and NATIVE graphics makes
     * draw produce real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun bottomBarIsCutOutInTheMiddleOfItsTopEdge() {
        val bar = start().get().findViewById<View>(R.id.bottom_nav_view)
        val bitmap = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        // Two pixels below the top edge, the bar is fully transparent at its horizontal centre
        // (the cutout) and fully opaque near its left end.
        assertEquals(0, Color.alpha(bitmap.getPixel(bar.width / 2, 2)))
        assertEquals(255, Color.alpha(bitmap.getPixel(2, 2)))
    }

    @Test
    fun tabsPauseTheTabLeftAndBackReturnsHome() {
        val activity = start().get()
        val home = activity.shown() as HomeFragment
        activity.selectTab(R.id.navigation_map)
        assertTrue(activity.shown() is MapFragment)
        // Leaving a tab pauses its fragment rather than keeping it resumed beside the new one.
        assertFalse(home.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
        // Toolbar buttons depend on the tab: addEvent is hidden on Map, settings shows on Map and
        // is hidden on News.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.addEvent).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings).visibility)

        activity.selectTab(R.id.navigation_news)
        assertTrue(activity.shown() is NewsFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings).visibility)

        // Back from News returns to Home, not to the Map tab visited before it.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.shown() is HomeFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.addEvent).visibility)

        // History forgotten: back at Home moves the task to the back instead of finishing.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(activity.shown() is HomeFragment)
    }

    @Test
    fun savedStateKeepsOneFragmentPerTab() {
        val controller = start()
        // Recreation restores fragments from saved state; exactly one HomeFragment afterwards
        // means the activity does not add a second Home on top of the restored one.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val homes = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>()
        assertEquals(1, homes.size)
    }

    @Test
    fun hamburgerTogglesDrawerAndBackClosesIt() {
        val activity = start().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        activity.findViewById<View>(R.id.hamburguerMenuYContador).performClick()
        // The drawer slides as it is drawn; computeScroll is the step that each frame runs.
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) }
        // Back first closes the open drawer and leaves the Home tab in place.
        activity.onBackPressed()
        waitUntil { drawer.computeScroll(); !drawer.isDrawerVisible(Gravity.START) }
        assertTrue(activity.shown() is HomeFragment)
    }

    @Test
    fun badgeShowsCountsFromOneAndCapsAt99() {
        val activity = start().get()
        val badge = activity.findViewById<TextView>(R.id.itemContador)
        assertEquals(View.INVISIBLE, badge.visibility)
        // 150 is shown as "99", the cap.
        activity.manageNotifCounter(150)
        assertEquals("99", badge.text.toString())
        assertEquals(View.VISIBLE, badge.visibility)
        // With true as the second argument, the badge is hidden whatever the count.
        activity.manageNotifCounter(5, true)
        assertEquals(View.INVISIBLE, badge.visibility)
        // A count of zero leaves the badge hidden.
        activity.manageNotifCounter(0)
        assertEquals(View.INVISIBLE, badge.visibility)
    }
}
