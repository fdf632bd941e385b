/*
 * Shows the Outpost Rush map as a zoomable tiled image, with a toolbar title, a back arrow and an
 * HTML info text. onCreate calls configureMapView, which sets the lateinit mapView that addPOIS
 * and addNewMarker need. Tiles are read from app assets by row and column. Markers are placed in
 * the map's pixel coordinates, and tapping a MapMarker opens a callout with its name and
 * description.
 */
package com.valdevio.newworldcompanion.ui.bg

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.ui.map.MapMarker
import com.valdevio.newworldcompanion.ui.map.MarkerCallout
import java.io.BufferedInputStream
import ovh.plrapps.mapview.MapView
import ovh.plrapps.mapview.MapViewConfiguration
import ovh.plrapps.mapview.api.addCallout
import ovh.plrapps.mapview.api.addMarker
import ovh.plrapps.mapview.api.setMarkerTapListener
import ovh.plrapps.mapview.api.MinimumScaleMode
import ovh.plrapps.mapview.core.TileOptionsProvider
import ovh.plrapps.mapview.core.TileStreamProvider
import ovh.plrapps.mapview.markers.MarkerTapListener

class BattleGround : AppCompatActivity() {

    private lateinit var mapView: MapView
    private var instanceName: String? = null
    /**
     * Map size in 1024-pixel tiles: 6 down and 4 across give a 4096 by 6144 pixel map, which also
     * sets the marker coordinate bounds.
     */
    private var tileSizeMultiplierY = 6
    private var tileSizeMultiplierX = 4


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battle_ground)
        configureMapView()
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        toolbarTitle.text = "Outpost Rush"
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if(supportActionBar != null){
           supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back key and leaves this screen.
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

    }

    private fun configureMapView() {
        val infoText = findViewById<TextView>(R.id.outpostrushInfo)
        infoText.text = Html.fromHtml(getString(R.string.outpost_rush_info), Html.FROM_HTML_MODE_COMPACT)
        // If the layout has no map view, the method returns here and mapView stays uninitialized,
        // and the marker methods need it set.
        mapView = findViewById(R.id.mapview) ?: return

        // Tiles are found by row and column only; with one level the map is 6 rows by 4 columns,
        // so the bottom-right tile is instances/bg/5-3.webp.
        val tileStreamProvider = TileStreamProvider { row: Int, col: Int, zoomLvl: Int ->
            val tilePath = "instances/bg/"+row+"-"+col+".webp"
            try {
                BufferedInputStream(assets?.open(tilePath))
            } catch (e: Exception) {
                // Missing tiles are drawn from a plain black image
                BufferedInputStream(assets?.open("black.png"))

            }
        }
        val tileOptionsProvider = object : TileOptionsProvider {
            // A tick of 255 brings a tile to full opacity in one step, so tiles appear without
            // fading in.
            override fun getAlphaTick(): Float {
                return 255F
            }
        }
        val maxLevel = 1
        val tileSize = 1024 //Ajusta segun los tiles

        // Arguments are level count, full width, full height, tile size and provider; FIT with
        // scales 0 to 1 lets the user zoom out until the whole map fits and in to native
        // resolution.
        val config = MapViewConfiguration(
            maxLevel, tileSize * tileSizeMultiplierX,
            tileSize * tileSizeMultiplierY, tileSize, tileStreamProvider
        )
            .setPadding(0) //Extra tiling
            .setWorkerCount(30)
            .setStartScale(0F)
            .setMinScale(0F)
            .setMaxScale(1F)
            .setTileOptionsProvider(tileOptionsProvider)
            .setMinimumScaleMode(MinimumScaleMode.FIT)

        val mapFinalWidth = tileSize * tileSizeMultiplierX
        val mapFinalHeight = tileSize * tileSizeMultiplierY
        mapView.configure(config)
        // Point 512,512 is the middle of the top-left tile.
        mapView.slideToAndCenter(512,512)
        // Bounds equal the pixel size, so marker positions are plain pixel coordinates.
        mapView.defineBounds(0.0, 0.0, mapFinalWidth.toDouble(), mapFinalHeight.toDouble())
        mapView.setMarkerTapListener(object : MarkerTapListener {
            override fun onMarkerTap(view: View, x: Int, y: Int) {
                if(view is MapMarker) {
                    val callout = MarkerCallout(mapView.context)
                    callout.setTitle(view.name)
                    callout.setSubTitle(view.description)
                    // Anchors -0.5 and -1.2 move the callout left by half its width and up by 1.2
                    // times its height, centering it above the point.
                    mapView.addCallout(callout, view.x_2, view.y_2, -0.5f, -1.2f, 0f, 0f)
                    callout.transitionIn()
                }
            }
        })
    }

    fun addPOIS(name: String, iconPath: String, posX: Double, posY:Double){
        // Keeps the text before the first dot, so map_icon.png gives map_icon; getIdentifier
        // returns 0 when no drawable has that name.
        val iconName = iconPath.split(".")[0]
        val iconId = resources.getIdentifier(iconName, "drawable", packageName)
        addNewMarker(mapView, posX, posY, name, iconId, "test")
    }

    private fun addNewMarker(mapView: MapView, posX: Double, posY: Double, name: String, iconResId: Int, description: String) {
        val marker = MapMarker(mapView.context, posX, posY, name, description).apply { setImage(iconResId) }
        mapView.addMarker(marker, posX, posY)
    }
}
