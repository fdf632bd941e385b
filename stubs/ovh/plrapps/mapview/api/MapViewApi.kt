/*
 * Stand-in for ovh.plrapps.mapview's api extensions (see MapView.kt and README).
 */
package ovh.plrapps.mapview.api

import android.view.View
import ovh.plrapps.mapview.MapView
import ovh.plrapps.mapview.markers.MarkerTapListener

/** Places the marker with its bottom centre at (x, y) of the defined bounds. */
fun MapView.addMarker(marker: View, x: Double, y: Double) {
    addMapView(marker, x, y, floatArrayOf(-0.5f, -1f, 0f, 0f), true)
}

fun MapView.removeMarker(marker: View) {
    removeView(marker)
}

/**
 * Places the callout at (x, y), moved by the relative anchors times its size and by the absolute
 * anchors in pixels. A touch on the map removes it.
 */
fun MapView.addCallout(
    callout: View, x: Double, y: Double,
    relativeAnchorLeft: Float, relativeAnchorTop: Float,
    absoluteAnchorLeft: Float, absoluteAnchorTop: Float
) {
    addMapView(callout, x, y, floatArrayOf(relativeAnchorLeft, relativeAnchorTop, absoluteAnchorLeft, absoluteAnchorTop), false)
}

fun MapView.setMarkerTapListener(listener: MarkerTapListener) {
    markerTapListener = listener
}

/** Keeps scrolling inside the area given in the defined bounds' coordinates, turned into pixels at the call. */
fun MapView.constrainScroll(left: Double, top: Double, right: Double, bottom: Double) {
    limitScroll(left, top, right, bottom)
}
