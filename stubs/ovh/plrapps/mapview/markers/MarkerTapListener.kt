/*
 * Stand-in for ovh.plrapps.mapview's marker tap listener (see MapView.kt and README).
 */
package ovh.plrapps.mapview.markers

import android.view.View

interface MarkerTapListener {
    /** The tapped marker view and the tap's position in the map view. */
    fun onMarkerTap(view: View, x: Int, y: Int)
}
