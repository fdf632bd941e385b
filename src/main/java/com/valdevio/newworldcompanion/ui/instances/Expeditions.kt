/*
 * Shows one expedition chosen by the "instance" intent extra, which sets the title, header image,
 * preparation HTML, intro text, tile asset folder and map size. configureMapView then builds a
 * single-level tiled MapView from WebP tiles under assets/instances/<folder>/. The map's pixel
 * size is 1024 times each multiplier field, so the when block must set those fields before
 * configureMapView reads them. A button collapses and expands the map, with the view's tag as the
 * open flag. Tapping a MapMarker opens a MarkerCallout with its name and description, and addPOIS
 * places such markers using drawables looked up by name.
 */
package com.valdevio.newworldcompanion.ui.instances

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.common.Utilidades
import com.valdevio.newworldcompanion.ui.map.MapMarker
import com.valdevio.newworldcompanion.ui.map.MarkerCallout
import java.io.BufferedInputStream
import java.io.InputStream
import ovh.plrapps.mapview.MapView
import ovh.plrapps.mapview.MapViewConfiguration
import ovh.plrapps.mapview.api.MinimumScaleMode
import ovh.plrapps.mapview.api.addCallout
import ovh.plrapps.mapview.api.addMarker
import ovh.plrapps.mapview.api.setMarkerTapListener
import ovh.plrapps.mapview.core.TileOptionsProvider
import ovh.plrapps.mapview.core.TileStreamProvider
import ovh.plrapps.mapview.markers.MarkerTapListener

class Expeditions : AppCompatActivity() {
    private var instanceName: String? = null
    /**
     * lateinit, so one of the when branches in onCreate must assign it before
     * configureMapView(assetFolder) reads it.
     */
    private lateinit var  assetFolder: String
    private lateinit var mapView : MapView
    /**
     * Both multipliers default to 3, which gives a 3072 x 3072 map. Branches override them; for
     * example, "amrine" sets Y to 4, which gives 3072 x 4096.
     */
    private var tileSizeMultiplierY = 3
    private var tileSizeMultiplierX = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instance)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val title: TextView = findViewById(R.id.toolbar_title)
        val tvPreparation: TextView = findViewById(R.id.preparation)
        val tvIntro: TextView = findViewById(R.id.intro)
        val expandCollapse: Button = findViewById(R.id.mapCollapse)
        val imageHeader: ImageView = findViewById(R.id.imageHeader)
        // This listener reads mapView only when tapped, and by then configureMapView has assigned
        // it in onCreate.
        expandCollapse.setOnClickListener {
            // The tag stores the Int 1 when the map is expanded. Any other value, including null,
            // counts as collapsed, so the first tap expands the map.
            if (mapView.tag == 1) {
                expandCollapse.text = "Show Expedition Map"
                Utilidades.collapse(mapView)
                mapView.tag = 0
            } else {
                expandCollapse.text = "Hide Expedition Map"
                Utilidades.expand(mapView, 350)
                mapView.tag = 1
            }
        }

        // The extra value picks the branch, and the branches set the remaining fields. Branches
        // that leave a multiplier alone keep its default of 3.
        if (intent != null) {
            instanceName = intent.getStringExtra("instance")
            instanceName?.let { instance ->
                when (instance) {
                    "starstone" -> {
                        tileSizeMultiplierY = 2
                        assetFolder = "starstone_barrows_everfall"
                        title.text = "Starstone Barrows"
                        imageHeader.setImageResource(R.drawable.starstoneheader)
                        tvPreparation.text = Html.fromHtml(getString(R.string.starstonePreparation), Html.FROM_HTML_MODE_COMPACT)
                        tvIntro.setText(R.string.starstoneDesc)
                    }
                    "amrine" ->  {
                        assetFolder = "amrine_excavation_windsward"
                        title.text = "Amrine Excavation"
                        imageHeader.setImageResource(R.drawable.amrineexpedition)

                        tileSizeMultiplierY = 4
                        tvPreparation.text = Html.fromHtml(getString(R.string.amrinePreparation), Html.FROM_HTML_MODE_COMPACT)
                        tvIntro.setText(R.string.amrineDesc)
                    }
                    "depths" ->  {
                        assetFolder = "depths_restlesshore"
                        title.text = "Depths"
                        imageHeader.setImageResource(R.drawable.dpethsheader)
                        tvPreparation.text = Html.fromHtml(getString(R.string.depthsPreparation), Html.FROM_HTML_MODE_COMPACT)
                        tvIntro.setText(R.string.depthsDesc)
                    }
                    "garden" ->  {
                        tileSizeMultiplierY = 4
                        assetFolder = "garden_of_genesis_endergrove"
                        title.text = "Garden of Genesis"
                        imageHeader.setImageResource(R.drawable.gardenheader)
                        tvPreparation.text = Html.fromHtml(getString(R.string.gardenPreparation), Html.FROM_HTML_MODE_COMPACT)
                        tvIntro.setText(R.string.gardenDesc)
                    }
                    "lazarus" ->  {
                        tileSizeMultiplierY = 2
                        tileSizeMultiplierX = 2
                        assetFolder = "lazarus_instrumentality_reekwater"
                        title.text = "Lazarus Instrumentality"
                        imageHeader.setImageResource(R.drawable.lazarusheader)
                        tvPreparation.text = Html.fromHtml(getString(R.string.lazarusPreparation), Html.FROM_HTML_MODE_COMPACT)
                        tvIntro.setText(R.string.lazarusDesc)
                    }
                    "dynasty" ->  {
                        assetFolder = "dynasty_shipyard_ebonscale"
                        title.text = "Dynasty Shipyard"
                        imageHeader.setImageResource(R.drawable.dynastyheader)
                        tvPreparation.text = Html.fromHtml(getString(R.string.dynastyPreparation), Html.FROM_HTML_MODE_COMPACT)
                        tvIntro.setText(R.string.dynastyDesc)
                    }
                    else -> {

                    }
                }
            }
        }
        // This call must come after the when block, because it reads assetFolder and both
        // multipliers.
        configureMapView(assetFolder)


    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds the tile source, the map size and the marker-tap behaviour for the folder under
     * assets/instances/ that is passed in.
     */
    private fun configureMapView(instance: String) {
        // If the layout has no view with this id, the method returns before any configuration is
        // done.
        mapView = findViewById(R.id.mapview) ?: return
        val optionsProvider = object : TileOptionsProvider {
            override fun getAlphaTick(): Float {
                return 255F
            }
        }
        val streamProvider = object : TileStreamProvider {
            // Builds the path "instances/<folder>/<row>-<col>.webp". For example, row 1, col 2 in
            // depths gives instances/depths_restlesshore/1-2.webp. zoomLvl plays no part in the
            // path, which fits the single level configured below.
            override fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream? {
                val url = StringBuilder().append("instances/"+instance+"/").append(row).append("-").append(col).append(".webp").toString()
                return try {
                    BufferedInputStream(assets?.open(url))
                } catch (e: Exception) {
                    // Missing tiles are drawn black
                    BufferedInputStream(assets?.open("black.png"))
                }
            }
        }

        // One level, a full size of 1024 times each multiplier, and 1024-pixel tiles, so the grid
        // is multiplierX columns by multiplierY rows. For example, garden (3 x 4) needs rows 0–3
        // and cols 0–2, which is 12 tile files. FIT keeps the minimum zoom at the whole map
        // fitting the view, and the maximum scale is 3.
        val config = MapViewConfiguration(
            1,
            1024 * tileSizeMultiplierX,
            1024 * tileSizeMultiplierY,
            1024,
            streamProvider
        ).setPadding(0)
            .setWorkerCount(30)
            .setStartScale(0f)
            .setMinScale(0f)
            .setMaxScale(3f)
            .setTileOptionsProvider(optionsProvider)
            .setMinimumScaleMode(MinimumScaleMode.FIT)
        // These repeat the configured pixel size, so that defineBounds below maps coordinates
        // one-to-one onto image pixels.
        val width = 1024 * tileSizeMultiplierX
        val height = 1024 * tileSizeMultiplierY

        mapView.configure(config)


        // Pixel (512, 512) is the center of tile 0-0, in the top-left corner.
        mapView.slideToAndCenter(512, 512)

        // With bounds running from 0 to the full width and height, the x and y values given to
        // addMarker are pixel positions on the full image. For example, lazarus accepts 0–2048 on
        // both axes.
        mapView.defineBounds(0.0, 0.0, width.toDouble(), height.toDouble())
        mapView.setMarkerTapListener(object : MarkerTapListener {
            override fun onMarkerTap(view: View, x: Int, y: Int) {
                // Only MapMarker views open a callout, and any other marker view is ignored.
                if (view is MapMarker) {
                    val callout = MarkerCallout(mapView.context).apply {
                        setTitle(view.name)
                        setSubTitle(view.description)
                    }
                    // The relative anchors -0.5 and -1.2 center the callout horizontally and lift
                    // it by 1.2 times its own height above the point, so it sits above the marker
                    // icon.
                    mapView.addCallout(
                        callout, view.x_2, view.y_2,
                        -0.5f, -1.2f, 0f, 0f
                    )
                    callout.transitionIn()
                }
            }
        })
    }

    /**
     * Only the part before the first dot names the drawable; for example, "chest.png" becomes
     * "chest", and "a.b.png" becomes "a". getIdentifier returns 0 when no drawable has that name.
     * mapView must already be configured when this is called.
     */
    fun addPOIS(name: String, iconPath: String, x :Double,y: Double) {
        val icon = iconPath.split(".")
        val iconId = resources.getIdentifier(icon[0], "drawable", packageName)
        addNewMarker(mapView, x, y, name, iconId,"test")
    }

    /**
     * The marker keeps the same x and y it is placed at, along with its name and description for
     * the callout shown on tap.
     */
    private fun addNewMarker(mapView: MapView, x: Double, y: Double, name: String, iconId: Int, desc: String) {
        val marker = MapMarker(mapView.context, x, y,name, desc).apply { setImage(iconId) }
        mapView.addMarker(marker, x, y)
    }


}
