/*
 * Sets up a fragment that holds two map widgets from the inflated layout. The first is an osmdroid
 * map limited to offline tiles, with a tap overlay that keeps one marker at the last tapped point.
 * The second is a tiled map view whose tiles are read from bundled webp assets, chosen by zoom
 * level. configureMapView, called once from onCreateView, does all setup in order: permission
 * request, osmdroid setup, and then, only when the layout contains the tiled view, its tile
 * provider, its configuration, JSON point-of-interest loading and marker placement after layout.
 * getJsonDataFromAsset supplies asset text to that step and returns null on I/O failure.
 */
package com.valdevio.newworldcompanion.ui.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.util.MapUtils
import com.valdevio.newworldcompanion.R
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.osmdroid.api.IGeoPoint
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.ItemizedIconOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.OverlayItem
import ovh.plrapps.mapview.MapViewConfiguration
import ovh.plrapps.mapview.api.addCallout
import ovh.plrapps.mapview.api.addMarker
import ovh.plrapps.mapview.api.setMarkerTapListener
import ovh.plrapps.mapview.core.TileOptionsProvider
import ovh.plrapps.mapview.core.TileStreamProvider
import ovh.plrapps.mapview.markers.MarkerTapListener

/**
 * Implements MapEventsReceiver, but both of its callbacks only return true and have no other
 * effect.
 */
class MapFragmentOldClean : Fragment(), MapEventsReceiver {
    /**
     * Assigned in configureMapView; the tap overlay and onMapReady read it, so neither may run
     * before that assignment.
     */
    private lateinit var mapOsm: MapView
    private val mapUrl = "https://newworldfans.com/tiles"

    private val newMapUrl = "https://newworld-map.fra1.cdn.digitaloceanspaces.com"

    private val paintedMapUrl = "https://map.newworld.com/map/painted/painted_"
    private val tileSourceFans = "https://cdn.newworldfans.com/newworldmap/"
    private val tilesgenie = "https://tiles.mapgenie.io/games/new-world/aeternum/default-v1/"
    /**
     * Set only when the layout contains R.id.mapview; addPOIS reads it, so calling addPOIS without
     * that view throws UninitializedPropertyAccessException.
     */
    private lateinit var mapView: ovh.plrapps.mapview.MapView
    private lateinit var mapViewModel: MapViewModel
    private var parentView: ViewGroup? = null
    var mapUtils: MapUtils? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the same MapViewModel instance survives configuration
        // changes while the fragment lives.
        mapViewModel = ViewModelProvider(this).get(MapViewModel::class.java)

        val root =
            inflater.inflate(R.layout.fragment_map, container, false)

        // The cast requires the root of fragment_map to be a ViewGroup; any other root type throws
        // ClassCastException.
        parentView = root as ViewGroup

        configureMapView(root)

        return root

    }

    /**
     * Asks only for permissions that are not granted yet; if all are granted, or the fragment has
     * no activity, no request is made. The result is delivered to the activity with
     * REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    private fun requestPermissionsIfNecessary(permissions: Array<String>) {
        val permissionsToRequest = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Permission is not granted
                permissionsToRequest.add(permission)
            }
        }
        if (permissionsToRequest.size > 0) {
            activity?.let {
                ActivityCompat.requestPermissions(
                    it,
                    permissionsToRequest.toTypedArray(),
                    REQUEST_PERMISSIONS_REQUEST_CODE
                )
            }
        }
    }

    /**
     * Returns the connection unopened: the caller must connect, read and disconnect it, and any
     * non-HTTP URL fails the cast with ClassCastException.
     */
    @Throws(IOException::class)
    fun createConnection(url: URL): HttpURLConnection {
        val connection = url.openConnection() as HttpURLConnection
        connection.useCaches = true
        connection.doInput = true
        return connection
    }

    private fun configureMapView(root: View) {

        var displayMetrics: DisplayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        var height = displayMetrics.heightPixels
        var width = displayMetrics.widthPixels

        val permissionsToRequest = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        requestPermissionsIfNecessary(permissionsToRequest)

        // find the map and configure it
        mapOsm = root.findViewById(R.id.dynasty)
        // Built-in zoom buttons are hidden, so zooming relies on the multi-touch pinch enabled
        // next.
        mapOsm.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)

        mapOsm.setMultiTouchControls(true)

        // Local-only tile source named "osmdroid/maps": zoom 2 to 8, 256-pixel tiles, ".png" files
        // and no base URLs. Together with setUseDataConnection(false), tiles come only from local
        // storage.
        val mapSource: ITileSource = XYTileSource(
            "osmdroid/maps", 2, 8, 256, ".png", arrayOf<String>()
        )

        mapOsm.setTileSource(mapSource)
        mapOsm.setUseDataConnection(false) //keeps the mapView from loading online tiles using network connection.
        // With both repetitions off, the map is drawn once instead of being tiled across the
        // screen horizontally and vertically.
        mapOsm.isHorizontalMapRepetitionEnabled = false
        mapOsm.isVerticalMapRepetitionEnabled = false

        val mapController = mapOsm.controller
        mapController.setZoom(2.0)

        // Overlay that draws nothing and only handles single taps on the osmdroid map.
        val mMapOverlay: Overlay = object : Overlay(activity as Context?) {
            // Holds the one overlay currently showing the tap marker; each tap replaces it.
            private var items: ItemizedIconOverlay<OverlayItem>? = null

            protected fun draw(c: Canvas, osmv: ovh.plrapps.mapview.MapView, shadow: Boolean) {
                // nothing to draw, just an onClick listener
            }

            // Converts the tap's pixel position to a GeoPoint and builds a single camera-icon item
            // there. The first tap adds a new overlay; later taps remove the previous overlay and
            // add a fresh one, so only one tap marker is ever shown. Returning true consumes the
            // tap.
            override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
                val projection = mapView.getProjection()
                val boundingBox = mapView.getBoundingBox()
                var loc: GeoPoint =
                    projection.fromPixels(e.getX().toInt(), e.getY().toInt()) as GeoPoint
                val lon = loc.getLongitude()
                val lat = loc.getLatitude()
                val items = ArrayList<OverlayItem>()
                // Title and snippet are empty, so the item carries only its position and icon.
                val overlayItem = OverlayItem("", "", GeoPoint(lat, lon) as IGeoPoint)
                overlayItem.setMarker(
                    ContextCompat.getDrawable(
                        activity as Context,
                        R.drawable.ic_menu_camera
                    )
                )
                items.add(overlayItem)

// the overlay
                if (this.items == null) {
                    this.items = ItemizedIconOverlay<OverlayItem>(
                        activity as Context?,
                        items,
                        null
                    )
                    mapOsm.getOverlays().add(this.items)
                    mapOsm.invalidate()
                } else {
                    // Removing the old overlay before adding the new one keeps earlier tap markers
                    // from piling up.
                    mapOsm.getOverlays().remove(this.items)
                    mapOsm.invalidate()
                    this.items = ItemizedIconOverlay<OverlayItem>(
                        activity as Context?,
                        items,
                        null
                    )
                    mapOsm.getOverlays().add(this.items)
                }
                return true
            }
        }


        // Registers the tap overlay; without it, onSingleTapConfirmed above never fires.
        mapOsm.overlays.add(mMapOverlay)


         // The user can zoom from 2 to 12; the starting zoom of 2.0 set earlier is the minimum.
         mapOsm.maxZoomLevel = 12.0
         mapOsm.minZoomLevel = 2.0

        val foundMapView: ovh.plrapps.mapview.MapView? = root.findViewById(R.id.mapview)

        // All tiled-map setup, POI loading and marker-tap handling run only when the layout
        // contains R.id.mapview.
        if (foundMapView != null) {
            mapView = foundMapView
            val cacheTileStreamProvider: TileStreamProvider =
                object : TileStreamProvider {

                    // Maps (row, col, zoomLvl) to an asset file name. For level 1, row 0, col 1:
                    // startTile 32, canvasSize 32, canvasLevel 6, giving
                    // "mapwebp/map_l6_y032_x032.webp". For level 2, row 1, col 2: y = 48 - 1*16 =
                    // 32 and x = 2*16 = 32, giving map_l5_y032_x032.
                    @Throws(IOException::class)
                    override fun getTileStream(
                        row: Int,
                        col: Int,
                        zoomLvl: Int
                    ): InputStream? {
                        // Asset tiles are named by layer and by row/column offsets scaled per zoom level
                        var tileRow = row
                        var startTile = 48
                        var canvasSize = 32
                        var canvasLevel = 2
                        when (zoomLvl) {
                            1 -> {
                                canvasLevel = 6
                                startTile = 32
                            }

                            2 -> {
                                canvasLevel = 5
                                canvasSize = 16
                            }

                            // Deeper levels shift the row down before scaling. For level 3, row 3
                            // becomes tileRow = 2, so y = 48 - 2 * 8 = 32.
                            3 -> {
                                tileRow = row - 1
                                canvasSize = 8
                                canvasLevel = 4
                            }

                            4 -> {
                                tileRow = row - 2
                                canvasLevel = 3
                                startTile = 52
                                canvasSize = 4
                            }

                            // canvasLevel keeps its default of 2 here. For row 5, col 3: tileRow
                            // 1, y = 54 - 1*2 = 52 and x = 6, giving map_l2_y052_x006.
                            5 -> {
                                tileRow = row - 4
                                startTile = 54
                                canvasSize = 2
                            }

                            // One asset per tile at this level: row 0, col 5 gives
                            // map_l1_y001_x005.
                            6 -> {
                                startTile = 1
                                canvasSize = 1
                                canvasLevel = 1
                            }

                            else -> {
                                canvasLevel = 7
                                startTile = 1
                                canvasSize = 1
                            }
                        }

                        // "%03d" zero-pads to three digits, and Math.abs makes a negative column
                        // produce the same x name as its positive counterpart.
                        var canvasY = String.format("%03d", startTile - tileRow * canvasSize)
                        var canvasX = String.format("%03d", Math.abs(col * canvasSize))
                        val tilePath = "mapwebp/map_l${canvasLevel}_y${canvasY}_x${canvasX}.webp"

                        return try {
                            // A missing asset makes open throw, and the catch below substitutes
                            // black.png for it.
                            BufferedInputStream(context?.assets?.open(tilePath))
                        }
                        catch (e: Exception) {
                            // fall back to a placeholder tile
                            var fallback: InputStream? = null
                            val assets = context?.assets
                            if (assets != null)
                            {
                                // If black.png also cannot be opened, that exception leaves the
                                // catch and propagates to the tile loader, as allowed by the
                                // @Throws declaration.
                                fallback = assets.open("black.png")
                            }
                            BufferedInputStream(fallback)
                        }
                    }
                }

            val tileOptionsProvider: TileOptionsProvider = object : TileOptionsProvider {
                override fun getAlphaTick(): Float {
                    return 255f
                }
            }

            // A 32768 x 32768 full-size image with 1024-pixel tiles gives 32 tiles per side at
            // full size, across 6 levels.
            val levelCount = 6
            val h = 32768
            val w = 32768

            val baseConfig = MapViewConfiguration(
                levelCount,
                w,
                h,
                1024,
                cacheTileStreamProvider
            )

            // Padding 2000, 30 tile worker threads and start scale 0f. The builder chain returns
            // the configuration that is passed to configure.
            val config: MapViewConfiguration = baseConfig.setPadding(2000)
                .setWorkerCount(30)
                .setStartScale(0f)
                .setTileOptionsProvider(tileOptionsProvider)

            mapView.configure(config)

            // Centers the view on pixel (1024, 1024) of the full-size image.
            mapView.slideToAndCenter(1024, 1024)

            // Bounds match the pixel size, so marker and callout coordinates on mapView are given
            // in full-size image pixels.
            mapView.defineBounds(0.0, 0.0, w.toDouble(), h.toDouble())


            getJsonDataFromAsset(activity?.applicationContext!!, "json/poi.json")

            // The !! throws NullPointerException if the fragment has no activity. markers.json
            // must hold a JSON object and poi.json a top-level array, or the casts below throw
            // ClassCastException.
            val jsonStr = getJsonDataFromAsset(activity?.applicationContext!!, "json/markers.json")
            var poiJsonStr = getJsonDataFromAsset(activity?.applicationContext!!, "json/poi.json")
            val jsonObject = JSONTokener(jsonStr).nextValue() as JSONObject

            val pois = JSONTokener(poiJsonStr).nextValue() as JSONArray

            val overlays = jsonObject.get("pois") as JSONObject
            // Alias for the osmdroid map; POI markers go onto it, not onto the tiled view.
            val view = this.mapOsm
            // Projects each POI onto the osmdroid map, which requires a laid-out view. Only
            // entries whose icon_path equals "icon_capital.png" get a marker, which uses the
            // launcher icon and is anchored center-bottom.
            fun onMapReady() {
                // Always runs after the map view has been laid out
                val boundingBox = view.getBoundingBox()
                boundingBox.latSouth
                boundingBox.latNorth
                boundingBox.lonWest
                boundingBox.lonEast

                for (i in 0 until pois.length()) {
                    val poi = pois.get(i) as JSONObject

                    val name = poi.optString("name")
                    var imageRatio = (h / w).toDouble()
                    // Worked case: x_map 2048 and y_map 2048 give x = 2048 and y = 2.0, which
                    // project from screen pixel (2048/1024 + 512, 2) = (514, 2).
                    var x = poi.getDouble("x_map") * imageRatio
                    var y = (imageRatio * poi.getDouble("y_map")) / 1024
                    val iconPath = poi.getString("icon_path")

                    val geoPoint =
                        view.getProjection().fromPixels((x / 1024).toInt() + 512, y.toInt(), null, false)

                    if (iconPath == "icon_capital.png") {
                        var marker = Marker(view)
                        marker.setPosition(geoPoint as GeoPoint);
                        marker.title = name;

                        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                        marker.icon = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_launcher)
                        view.overlays.add(marker);
                    }
                }
            }

            // If layout is already done, markers are placed at once; otherwise placement waits for
            // the next layout pass.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                onMapReady()
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Unregistering first makes onMapReady run only once; otherwise every
                        // later layout pass would add duplicate markers.
                        v.removeOnLayoutChangeListener(this)
                        onMapReady()
                    }
                })
            }

// Show a callout when a marker is tapped
            mapView.setMarkerTapListener(object : MarkerTapListener {

                // Only taps on MapMarker views open a callout, placed at the marker's x_2 and y_2.
                // The relative anchors -0.5 and -1.2 center it horizontally and raise it above
                // that point.
                override fun onMarkerTap(view: View, x: Int, y: Int) {
                    if (view is MapMarker) {
                        val context: Context = mapView.getContext()
                        val callout = MarkerCallout(context)
                        callout.setTitle(view.name)
                        callout.setSubTitle(view.description)
                        mapView.addCallout(callout, view.x_2, view.y_2, -0.5f, -1.2f,0f,0f)
                        callout.transitionIn()
                    }
                }
            })
        }

    }

    /**
     * Reads the whole asset as text, and use closes the reader. On IOException it prints the stack
     * trace and returns null, so callers must handle null.
     */
    fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }
        return jsonString
    }

    /**
     * Drops everything from the first dot on, so "icon_capital.png" becomes "icon_capital", then
     * looks that name up as a drawable. getIdentifier returns 0 if no such drawable exists. The
     * description is always "test".
     */
    fun addPOIS(name: String, iconPath: String, x: Double, lat: Double)
    {
        val iconName = iconPath.split(".")[0]
        val resourceId = resources.getIdentifier(iconName, "drawable", context?.packageName)
        addNewMarker(mapView, x, lat, name, resourceId, "test")

    }

    /**
     * x and y are in the full-size pixel space set by defineBounds, 0 to 32768 on each axis.
     */
    private fun addNewMarker(
        mapView: ovh.plrapps.mapview.MapView,
        x: Double,
        y: Double,
        name: String,
        @DrawableRes icon: Int,
        description: String
    ) {
        val context = mapView.getContext()

        // Marker view placed on the map
        val mapMark = MapMarker(context,x,y,name,description).apply { setImage(icon) }
        mapView.addMarker(mapMark, x, y)
    }

    /**
     * Returning true marks the event as handled; nothing else happens.
     */
    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
        return true
    }

    /**
     * Same as singleTapConfirmedHelper: the event is consumed with no other effect.
     */
    override fun longPressHelper(p: GeoPoint): Boolean {
        return true
    }

    companion object {
        /**
         * Sent with the permission request so the result can be matched to it.
         */
        private const val REQUEST_PERMISSIONS_REQUEST_CODE = 101
    }
}
