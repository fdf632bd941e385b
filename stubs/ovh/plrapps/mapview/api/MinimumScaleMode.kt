/*
 * Stand-in for ovh.plrapps.mapview's minimum scale mode (see MapView.kt and README).
 */
package ovh.plrapps.mapview.api

enum class MinimumScaleMode {
    /** The smallest scale shows the whole map inside the view. */
    FIT
}
