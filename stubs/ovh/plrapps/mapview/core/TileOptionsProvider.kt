/*
 * Stand-in for ovh.plrapps.mapview's tile options (see MapView.kt and README).
 */
package ovh.plrapps.mapview.core

interface TileOptionsProvider {
    /** The alpha, from 0 to 255, that the tiles are drawn with. */
    fun getAlphaTick(): Float
}
