/*
 * Shows a tiled offline map built from bundled webp assets, with markers for points of interest,
 * and can swap it for an online page shown in a WebView. onCreateView inflates the layout, watches
 * a LiveData flag that decides which of the two views is visible, and then configures the tile
 * map. POI JSON from the shared activity view model is parsed on a single-thread executor. Each
 * marker is stored in a per-type list before it is added to the map on the UI thread. The filter
 * dialog removes those markers, rereads the show flags from preferences and parses the POIs again,
 * while zoomToMarker searches the expedition list to limit scrolling.
 */
package com.valdevio.newworldcompanion.ui.map

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.valdevio.newworldcompanion.R
import com.valdevio.newworldcompanion.common.SkPreference
import com.valdevio.newworldcompanion.common.Utilidades
import com.valdevio.newworldcompanion.customviews.PopupManager
import com.valdevio.newworldcompanion.ui.DashboardActivityViewModel
import java.io.BufferedInputStream
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.min
import ovh.plrapps.mapview.MapView
import ovh.plrapps.mapview.MapViewConfiguration
import ovh.plrapps.mapview.api.addCallout
import ovh.plrapps.mapview.api.addMarker
import ovh.plrapps.mapview.api.constrainScroll
import ovh.plrapps.mapview.api.removeMarker
import ovh.plrapps.mapview.api.setMarkerTapListener
import ovh.plrapps.mapview.core.TileOptionsProvider
import ovh.plrapps.mapview.core.TileStreamProvider
import ovh.plrapps.mapview.markers.MarkerTapListener
import ovh.plrapps.mapview.paths.PathView
import ovh.plrapps.mapview.paths.addPathView

class MapFragment : Fragment() {
    private lateinit var mapView: MapView
    private lateinit var settingsIcon: View
    lateinit var dashboardViewModel: DashboardActivityViewModel
    private lateinit var parentView: ViewGroup
    var isWebViewConfigured = false
    lateinit var webview: WebView

    /**
     * Visibility filters, read from preferences at the start of each loadPois; showPOIMarkers and
     * addNewMarker then read them on the executor's thread.
     */
    private var showExpeditions = true
    private var showTowns = true
    private var showForts = true
    private var showNames = true

    // Filled on the executor's thread while the filter and zoomToMarker iterate them on the main
    // thread.
    private var cityMarkers = CopyOnWriteArrayList<MapMarker>()
    private var fortMarkers = CopyOnWriteArrayList<MapMarker>()
    private var expeditionMarkers = CopyOnWriteArrayList<MapMarker>()

    /**
     * A single thread runs POI parsing in submission order, so two loads never build markers at
     * the same time.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The settings icon belongs to the activity, so it is shown only while this fragment is
     * resumed and hidden again in onPause.
     */
    override fun onResume() {
        settingsIcon.visibility = View.VISIBLE
        super.onResume()
    }

    override fun onPause() {
        settingsIcon.visibility = View.GONE
        super.onPause()
    }

    private fun unbindDrawables(view: View) {
        if (view.background != null) {
            view.background.callback = null
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                unbindDrawables(view.getChildAt(i))
            }
            view.removeAllViews()
            view.setBackgroundResource(0)
        }
    }

    override fun onStop() {
        // Each stop writes false for advancedmap, whatever the online toggle last saved in the
        // observer.
        SkPreference.with(activity as Context).addBoolean("advancedmap", false).save()
        super.onStop()
    }

    override fun onDestroy() {
        // Parsing tasks already queued still finish, but no new ones are accepted after shutdown.
        executor.shutdown()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A new view holds a new WebView, so the flag is reset and the first online toggle
        // configures it again.
        isWebViewConfigured = false
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        dashboardViewModel = ViewModelProvider(requireActivity()).get(DashboardActivityViewModel::class.java)
        webview = view.findViewById(R.id.webview)
        // Each value saves the choice under advancedmap and swaps which of the two map views is
        // visible; the WebView is set up only the first time it is shown for this view.
        PopupManager.loadOnlineMap.observe(viewLifecycleOwner, { loadOnline ->
            SkPreference.with(activity as Context).addBoolean("advancedmap", loadOnline).save()
            if (loadOnline) {
                webview.visibility = View.VISIBLE
                mapView.visibility = View.GONE

                if(!isWebViewConfigured){
                    configureWebView()
                }
            } else {
                mapView.visibility = View.VISIBLE
                webview.visibility = View.GONE
            }
        })
        // settingsIcon must be assigned before configureMapView, which sets its click listener.
        settingsIcon = (activity as AppCompatActivity).findViewById(R.id.settings)
        parentView = view as ViewGroup
        configureMapView(view)

        return view
    }

    private fun configureWebView(){
        isWebViewConfigured = true
        // JavaScript is needed both by the page and by the scripts injected in onPageFinished.
        webview.settings.javaScriptEnabled = true

        webview.webViewClient = object : WebViewClient() {
            // After each page load three scripts hide page elements by id and class. js1 checks
            // for null before hiding, while in the other two a missing element throws inside the
            // page and stops the rest of that script.
            override fun onPageFinished(view: WebView, url: String) {
                val js =
                    "var x = document.getElementsByClassName('list-item-136')[0].style.display='none';"
                view.loadUrl("javascript:$js")

                val js1 = "(function() {" +
                        "elem = document.getElementById('list-item-134'); " +
                        "if (elem) {" +
                        "elem.style.display = 'none';" +
                        "}" +
                        "})();"
                view.loadUrl("javascript:" + js1)

                val js5 = "(function() { " +
                        "document.getElementById('list-item-134').style.display='none'; " +
                        "document.getElementById('list-item-136').style.display='none'; " +
                        "document.getElementById('list-item-137').style.display='none'; " +
                        "document.getElementById('list-item-138').style.display='none'; " +
                        "document.getElementById('list-item-139').style.display='none'; " +
                        "document.getElementById('list-item-140').style.display='none'; " +
                        "document.getElementById('list-item-141').style.display='none'; " +
                        "document.getElementById('nn_player').style.display='none'; " +
                        "document.getElementsByClassName('v-navigation-drawer__content v-btn--fab')[0].style.display='none'; " +
                        "})()"
                view.loadUrl("javascript:" + js5)

            }

        }
        // DOM storage is switched on before the load below starts.
        webview.settings.domStorageEnabled = true
        webview.loadUrl("https://www.newworld-map.com/#/")
    }

    private fun configureMapView(view: View){


        // The filter dialog's action removes every marker from the map and empties the three
        // lists, so the same markers are not removed again. It then calls loadPois to rebuild them
        // with the new flags, and it expects the clicked view's tag to hold the dialog to dismiss.
        settingsIcon.setOnClickListener {
            PopupManager.showPopupMapFilter(activity as Activity, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    for (marker in cityMarkers) {
                        mapView.removeMarker(marker)
                    }
                    for (marker in fortMarkers) {
                        mapView.removeMarker(marker)
                    }
                    for (marker in expeditionMarkers) {
                        mapView.removeMarker(marker)
                    }
                    cityMarkers.clear()
                    fortMarkers.clear()
                    expeditionMarkers.clear()

                    loadPois()
                    var dialog = v?.tag as Dialog
                    dialog.dismiss()
                }

            })
        }
        mapView = view.findViewById(R.id.mapview) ?: return
        // Full map size in pixels at scale 1, used both for the tile configuration and as the
        // coordinate range that defineBounds sets below.
        val mapWidth = 32768
        val mapHeight =  36044.8

        // Create a TileStreamProvider
        val tileStreamProvider = object : TileStreamProvider {
            // Turns the library's row, column and zoom level into a bundled asset name. Each level
            // has its own starting y index, step per row and column, and asset level number, and
            // levels 3 to 5 shift the row first. For zoom 2, row 1, col 3: y = 48 - 1*16 = 32 and
            // x = 16*3 = 48, giving mapwebp/map_l5_y032_x048.webp.
            override fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream? {
                var row = row
                // y index in the asset names that row 0 maps to
                val startTile: Int
                val canvasSize: Int
                val canvasLevel: Int
                when (zoomLvl) {
                    1-> {
                        startTile = 32
                        canvasSize = 32
                        canvasLevel = 6
                    }
                    2 -> {
                        startTile = 48
                        canvasSize = 16
                        canvasLevel = 5
                    }
                    3 -> {
                        startTile = 48
                        canvasSize = 8
                        canvasLevel = 4
                        row-=1
                    }
                    4 -> {
                        startTile = 52
                        canvasSize = 4
                        canvasLevel = 3
                        row -=2

                    }
                    5 -> {
                        startTile = 54
                        canvasSize = 2
                        canvasLevel = 2
                        row -=4

                    }
                    6 -> {
                        startTile = 1
                        canvasSize = 1
                        canvasLevel = 1
                    }
                    else -> {
                        startTile = 1
                        canvasSize = 1
                        canvasLevel = 7
                    }
                }
                // The y index falls as the row grows and can go negative: zoom 1, row 2 gives 32 -
                // 64 = -32, which %03d formats as "-32" rather than padding it.
                val canvasY =   String.format("%03d", startTile - row * canvasSize)
                val canvasX =  String.format(
                    "%03d", Math.abs(canvasSize * (col))
                )
                val tilePath = "mapwebp/map_l" + canvasLevel + "_y" + canvasY + "_x" + canvasX + ".webp"
                // Any failure to open the tile falls back to black.png, so the library still
                // receives a stream.
                return try {
                    BufferedInputStream(context?.assets?.open(tilePath))
                } catch (ex: Exception) {
                    BufferedInputStream(context?.assets?.open("black.png"))
                }
            }
        }

        // Six levels over the full map size in 1024-pixel tiles, with the scale capped at 2.
        val config: MapViewConfiguration = MapViewConfiguration(6, mapWidth, mapHeight.toInt(), 1024, tileStreamProvider)
          .setPadding(2000)
          .setWorkerCount(30)
          .setStartScale(0F)
          .setMaxScale(2F)
          .setTileOptionsProvider(object : TileOptionsProvider {
              override fun getAlphaTick(): Float {
                  return 255f
              }
          })

        mapView.configure(config)

        // Markers and callouts are placed in these pixel coordinates; zoomToMarker switches the
        // bounds for a moment and then restores these values.
        mapView.defineBounds(0.0, 0.0, mapWidth.toDouble(), mapHeight)
        loadPois()
        val path = PathView(mapView.context)
        mapView.addPathView(path)

        mapView.setMarkerTapListener(object : MarkerTapListener {
            // Only MapMarker views get a callout. It is anchored at the marker's x_2 and y_2, and
            // the relative offsets centre it horizontally and lift it above the point.
            override fun onMarkerTap(view: View, x: Int, y: Int) {
                if (view is MapMarker) {
                    val callout = MarkerCallout(mapView.context).apply {
                        setTitle(view.name)
                        setSubTitle(view.description)
                    }
                    mapView.addCallout(callout, view.x_2, view.y_2, -0.5f, -1.2f, 0f, 0f)
                    callout.transitionIn()
                }
            }
        })
    }


    /**
     * Rereads the four show flags, then observes the POI LiveData; each emitted JSON is handed to
     * the executor, so parsing and marker creation stay off the main thread.
     */
    internal   fun loadPois() {
        showNames = SkPreference.with(requireActivity().applicationContext).getBoolean("showText", true)
        showForts = SkPreference.with(requireActivity().applicationContext).getBoolean("showFort", true)
        showTowns = SkPreference.with(requireActivity().applicationContext).getBoolean("showTown", true)
        showExpeditions = SkPreference.with(requireActivity().applicationContext).getBoolean("showExpedition", true)

        dashboardViewModel.getMapPois().observe(viewLifecycleOwner, { json ->
            executor.execute {
                showPOIMarkers(true, json)
            }
        })
    }

    /**
     * Walks a two-level JSON object: each outer key is the default marker name, and each inner
     * object holds icon, name, x and y. Townships and fortresses are shown when their flags allow.
     * With expeditions on, only the six names listed below become expedition markers, each with a
     * fixed title and icon.
     */
    fun showPOIMarkers(advancedImage: Boolean, json: JsonObject) {
        for (nombre in json.keySet()) {
            val pois: JsonObject = json.get(nombre) as JsonObject
            for (key in pois.keySet()) {
                var name = nombre
                val poisCity: JsonObject = pois.get(key) as JsonObject
                var worldmapicon = poisCity.get("icon").asString
                var worldmapname = poisCity.get("name").asString
                var description: String = ""
                var type: String? = null
                var showpoi = false
                if ( showTowns && worldmapicon == "township") {
                    description += "Township"
                    showpoi = true
                    type = "city"
                }
                if ( showForts && worldmapicon == "fortress") {
                    description += "Fortress"
                    showpoi = true
                    type = "fort"

                }


                // A township with towns on already has the description Township and type city
                // here, and this branch adds nothing and keeps the type. A POI that matches
                // neither an icon test nor a listed name keeps showpoi false and is not added.
                if (showExpeditions) {
                    description += if (description.isEmpty()) "Expedition" else ""
                    type = type ?: "expedition"

                    when {
                        (worldmapname == "amrine excavation") ->{
                            name = "Amrine Excavation"
                            worldmapicon = "amrine"
                            showpoi = true

                        }
                        (worldmapname == "starstone barrows") -> {
                            name = "Starstone Barrows"
                            worldmapicon = "starstone"
                            showpoi = true
                        }
                        (worldmapname == "dynasty shipyard") ->{
                            name = "Dynasty Shipyard"
                            worldmapicon = "shipyard"
                            showpoi = true
                        }
                        (worldmapname == "garden of genesis") -> {
                            name = "Garden of Genesis"
                            worldmapicon = "genesis"
                            showpoi = true
                        }

                        (worldmapname == "depths") -> {
                            name = "Depths"
                            worldmapicon = "depths"
                            showpoi = true
                        }
                        (worldmapname == "ui_poi_lazarus") -> {
                            name = "Lazarus Instrumentality"
                            worldmapicon = "lazarus"
                            showpoi = true
                        }
                    }

                }
                if (showpoi) {
                            // x is folded around 16384 and doubled, and y is flipped from 16384
                            // and doubled. For example, x 10000 gives 32768 - 6384*2 = 20000, and
                            // y 4000 gives (16384 - 4000)*2 = 24768. type is never null here,
                            // because every branch that sets showpoi also sets type.
                            val x = poisCity.get("x").asDouble
                            val y = 16384- poisCity.get("y").asDouble
                           addPOIS(type!!,name, description, worldmapicon,32768 - abs(x - 16384) * 2,y * 2)

                }
            }
        }
    }

    fun addPOIS(type:String, name: String,description:String, iconPath: String, x: Double, y: Double) {
        var name=name
        // Only the text before the first dot is kept, and the drawable looked up is that text plus
        // "poi", so "genesis" becomes genesispoi; getIdentifier returns 0 when no such drawable
        // exists.
        var iconName = iconPath.split(".")[0]

        var res = mapView.resources

        var drawableName = iconName +"poi"
        val  pinResourceId = res.getIdentifier(drawableName, "drawable", context?.packageName)
        // Fortress markers get "_fortress" appended to their name before capitalization.
        if ((iconPath=="fortress"))name=name+"_"+iconPath
        addNewMarker(mapView,type,x,y,Utilidades.capitalizeFirstLetters(name),pinResourceId,description)


    }

    /**
     * The marker joins the list for its type, which the filter uses to remove it later; a type
     * other than the three known ones is still added to the map but kept in no list.
     */
    private fun addNewMarker(mapView: MapView,type:String,x: Double, y: Double,name:String,icon:Int,description:String) {
        val newMarker = MapMarker(mapView.context, x, y, name, description).apply {
            setImage(icon)
            if (showNames)
                setText(name)
        }
        when(type){
            "expedition" -> expeditionMarkers.add(newMarker)
            "city" -> cityMarkers.add(newMarker)
            "fort" -> fortMarkers.add(newMarker)
        }

        // The marker list is filled on the calling thread, but addMarker touches views and must
        // run on the UI thread. Once the fragment is detached there is no activity and the marker
        // is dropped.
        activity?.runOnUiThread {
            mapView.addMarker(newMarker, x, y)
        }
    }




    /**
     * Every expedition marker whose name contains the text is applied in turn, so the last match
     * sets the final scroll limits, and an empty string matches all of them. Bounds are switched
     * to 0..1 so that constrainScroll takes fractions of the map.
     */
    fun zoomToMarker(name: String){

        for(marker in expeditionMarkers){
            if(marker.name.contains(name)){
                mapView.defineBounds( 0.0,0.0,1.0,1.0)

                // The window is 0.3 wide and 0.2 tall from the normalized marker position, clamped
                // to 1.0. A marker.x_2 of 8192 normalizes to 0.25, giving a horizontal range of
                // 0.25..0.55.
                mapView.constrainScroll(
                    min(normalize(marker.x_2, 32768.0, 0.0),1.0) ,
                    min( normalize(marker.y_2, 36044.8, 0.0)  ,1.0),
                    min(normalize(marker.x_2, 32768.0, 0.0) +0.3 , 1.0),
                    min(normalize(marker.y_2, 36044.8, 0.0)  +0.2 , 1.0)
                )
                // constrainScroll has turned the fractions into pixels, so the pixel bounds that
                // markers and callouts are placed in come back.
                mapView.defineBounds(0.0, 0.0, 32768.0, 36044.8)

            }
        }

    }

    /**
     * Returns 0 at min and 1 at max. For example, value 8192 with max 32768 and min 0 gives 0.25.
     * Equal max and min divide by zero, which gives Infinity or NaN for Double and throws nothing.
     */
    fun normalize(value: Double, max: Double, min: Double): Double {
        return (value - min) / (max - min)
    }

}
