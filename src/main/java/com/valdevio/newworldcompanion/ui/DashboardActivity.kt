/*
 * Hosts the main screen: three bottom-navigation tabs (home, map, news), each with its own
 * fragment stack kept by a FragNavController, plus a side drawer whose entries open other
 * activities and a toolbar badge counter. onCreate finds the views, builds the controller, selects
 * tab 0 and then wires the listeners. switchTab and manageFragment share fragNavController,
 * fragmentHistory, bottomNavigationLastPosition and isFirstLoad. Back presses close the drawer
 * first, then pop the current tab's stack, then either return to home or send the task to the
 * background.
 */
package com.valdevio.newworldcompanion.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.common.backstackmanager.FragNavController
import com.valdevio.newworldcompanion.common.backstackmanager.FragNavTransactionOptions
import com.valdevio.newworldcompanion.common.backstackmanager.FragmentHistoryUtil
import com.valdevio.newworldcompanion.customviews.PopupManager
import com.valdevio.newworldcompanion.ui.bg.BattleGround
import com.valdevio.newworldcompanion.ui.home.HomeFragment
import com.valdevio.newworldcompanion.ui.infographics.InfographicsActivity
import com.valdevio.newworldcompanion.ui.instances.Expeditions
import com.valdevio.newworldcompanion.ui.map.MapFragment
import com.valdevio.newworldcompanion.ui.news.NewsFragment

class DashboardActivity : AppCompatActivity(), FragNavController.TransactionListener,
    FragNavController.RootFragmentListener {

    /**
     * Built in initializeFragmentStack; onSaveInstanceState and every tab switch depend on it, so
     * it must exist before either runs.
     */
    private lateinit var fragNavController : FragNavController
    private lateinit var dashboardViewModel: DashboardActivityViewModel
    private lateinit var bottomNavView: BottomNavigationView
    private lateinit var hamburguerMenu: LinearLayout
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var toolbarTitle: TextView
    private lateinit var fragmentHistory : FragmentHistoryUtil
    private lateinit var itemContador : TextView
    private lateinit var addEvent : ImageView

    /**
     * Starts at 0, the same tab onCreate selects first, so that first switchTab(0) takes the
     * equal-position branch and clears the stack instead of recording history.
     */
    private var bottomNavigationLastPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The provider scopes the view model to this activity, but loadMapPois still runs on every
        // onCreate, including after a rotation.
        dashboardViewModel = ViewModelProvider(this).get(DashboardActivityViewModel::class.java)

        dashboardViewModel.loadMapPois(application)

        drawerLayout = findViewById(R.id.drawer_layout)
        addEvent = findViewById(R.id.addEvent)
        val navView: NavigationView = findViewById(R.id.nav_view)
        hamburguerMenu = findViewById(R.id.hamburguerMenuYContador)
        bottomNavView = findViewById(R.id.bottom_nav_view)
        toolbarTitle = findViewById(R.id.toolbar_title)
        // The badge text view is reached by walking down the nested app bar and hamburger-menu
        // layouts.
        itemContador = findViewById<CoordinatorLayout>(R.id.app_bar_main)
            .findViewById<ConstraintLayout>(R.id.hamburguer_menu)
            .findViewById<TextView>(R.id.itemContador)

        toolbarTitle.text = "New World Companion"

        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        // The toolbar's own drawer icon is turned off; hamburguerMenu's click listener opens and
        // closes the drawer instead.
        toggle.isDrawerIndicatorEnabled = false
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Order matters: switchTab, called from initBottomNavigation, uses the controller and
        // history that initializeFragmentStack builds. itemContador must also be found before
        // manageNotifCounter runs.
        initializeFragmentStack(savedInstanceState)
        initBottomNavigation()
        setHamburguerMenuListener()
        manageNotifCounter(0)
        attachOnClicks()

    }

    /**
     * GONE removes the button from the layout entirely rather than just hiding it.
     */
    fun showAddEvent(isVisible : Boolean){
        if(isVisible){
            addEvent.visibility = View.VISIBLE
        }else{
            addEvent.visibility = View.GONE
        }
    }

    private fun attachOnClicks(){

        addEvent.setOnClickListener {
            // The callback expects the apply button's tag to hold the Dialog; the as-cast throws
            // if the tag is null or of any other type.
            PopupManager.showPopupNewEvent(this@DashboardActivity) { applyButton ->
                val dialog = applyButton.tag as Dialog
                dialog.dismiss()
            }
        }

        findViewById<View>(R.id.infographics).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        InfographicsActivity::class.java
                    )
            )
        }

        findViewById<View>(R.id.outpostrush).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        BattleGround::class.java
                    )
            )
        }

        // Every expedition entry opens the same Expeditions activity and differs only in the
        // "instance" extra string.
        findViewById<View>(R.id.amrine).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        Expeditions::class.java
                    )
                    .putExtra("instance","amrine")
            )
        }

        findViewById<View>(R.id.starstone).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        Expeditions::class.java
                    )
                    .putExtra("instance","starstone")
            )
        }

        findViewById<View>(R.id.depths).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        Expeditions::class.java
                    )
                    .putExtra("instance","depths")
            )
        }

        findViewById<View>(R.id.garden).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        Expeditions::class.java
                    )
                    .putExtra("instance","garden")
            )
        }

        findViewById<View>(R.id.lazarus).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        Expeditions::class.java
                    )
                    .putExtra("instance","lazarus")
            )
        }

        findViewById<View>(R.id.dynasty).setOnClickListener {
            startActivity(
                Intent()
                    .setClass(
                        applicationContext,
                        Expeditions::class.java
                    )
                    .putExtra("instance","dynasty")
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // RGB_565 gives the window 16 bits per pixel and no alpha channel.
        window.setFormat(PixelFormat.RGB_565)
    }

    /**
     * Set to false after the first switchTab, so only later tab changes can be pushed onto
     * fragmentHistory.
     */
    private var isFirstLoad = true

    private fun setHamburguerMenuListener() {

        hamburguerMenu.setOnClickListener {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START)
            } else {
                drawerLayout.openDrawer(Gravity.START)
            }
        }
    }

    /**
     * The count is capped for display, for example 150 shows "99". A count of 0 or below still
     * sets the text but hides the badge, and forceHide hides it whatever the count. INVISIBLE
     * keeps the badge's layout space.
     */
    public fun manageNotifCounter(count: Int, forceHide : Boolean = false){
        var displayCount = count.toString()

        if(count > 99) displayCount = "99"

        itemContador.text = displayCount

        if(forceHide) {
            itemContador.visibility = View.INVISIBLE
        } else if(count < 1) {
            itemContador.visibility = View.INVISIBLE
        } else {
            itemContador.visibility = View.VISIBLE
        }
    }

    private fun initializeFragmentStack(savedInstanceState: Bundle?) {
        fragmentHistory = FragmentHistoryUtil()

        // Create the fragNavController
        fragNavController = FragNavController.newBuilder(savedInstanceState, supportFragmentManager, R.id.rootLayout)
            .transactionListener(this)
            .rootFragmentListener(this, 3)
            .build()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This writes the controller's stacks into the same bundle that onCreate later passes back
        // to newBuilder.
        fragNavController.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // An open drawer takes the back press first, so fragment stacks are only changed when the
        // drawer is closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        }else{
            manageFragment()
        }
    }

    private fun manageFragment() {
        // If not the root fragment
        if (!fragNavController.isRootFragment) {
            fragNavController.popFragment()
        } else {
            // An empty history means no tab switch has been recorded since the last reset.
            // moveTaskToBack keeps the activity alive in the background instead of finishing it,
            // and the default back handling runs only if that call throws.
            if (fragmentHistory.isEmpty) {
                try {
                    moveTaskToBack(true)
                } catch (e: Exception) {
                    super.onBackPressed()
                }
            } else {
                // Setting the selected item goes through the item-selected listener, so this runs
                // switchTab(0) before the history is cleared.
                bottomNavView.selectedItemId = R.id.navigation_home
                fragmentHistory.emptyStack()
            }
        }
    }

    override fun onFragmentTransaction(fragment: Fragment, transactionType: FragNavController.TransactionType) {
    }

    override fun onTabTransaction(fragment: Fragment, index: Int) {
    }

    /**
     * Any index outside 0 to 2 falls through to the IllegalStateException.
     */
    override fun getRootFragment(index: Int): Fragment {
        when (index) {
            0 -> return HomeFragment()
            1 -> return MapFragment()
            2 -> return NewsFragment()
        }
        throw IllegalStateException("Need to send an index that we know")
    }

    fun initBottomNavigation() {
        switchTab(0)
        setBottomNavigationListener()
    }

    fun setBottomNavigationListener() {
        // Returning true marks the tapped item as selected, even for an id that matches none of
        // the branches and switches nothing.
        bottomNavView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Switch Fragments
                R.id.navigation_home -> switchTab(0)
                R.id.navigation_map -> switchTab(1)
                R.id.navigation_news -> switchTab(2)
            }
            true
        }
    }

    private fun switchTab(position: Int) {

        // Reselecting the current tab resets its stack to the root fragment; for example, tapping
        // Map while already on tab 1 clears it. Moving from tab 0 to tab 2 instead pushes 2 onto
        // fragmentHistory.
        if (position == bottomNavigationLastPosition) {
            fragNavController.clearStack()
        } else if (!isFirstLoad) {
            fragmentHistory.push(position)
        }
        isFirstLoad = false

        val navigationTransaction = FragNavTransactionOptions.newBuilder().build()

        // The last position is updated before the controller switches, so the next call compares
        // against this tab.
        bottomNavigationLastPosition = position
        fragNavController.switchTab(position, navigationTransaction)
    }

}
