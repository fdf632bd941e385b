/*
 * Stand-in for ovh.plrapps.mapview's path layer (see MapView.kt and README): a layer over the
 * whole map; no caller draws paths on it.
 */
package ovh.plrapps.mapview.paths

import android.content.Context
import android.view.View
import ovh.plrapps.mapview.MapView

class PathView(context: Context) : View(context)

fun MapView.addPathView(pathView: PathView) {
    addView(pathView)
}
