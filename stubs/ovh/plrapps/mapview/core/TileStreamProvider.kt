/*
 * Stand-in for ovh.plrapps.mapview's tile source (see MapView.kt and README).
 */
package ovh.plrapps.mapview.core

import java.io.InputStream

fun interface TileStreamProvider {
    /** The image of the tile at row and col of the level zoomLvl, or null for none. */
    fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream?
}
