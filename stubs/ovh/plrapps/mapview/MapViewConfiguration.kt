/*
 * Stand-in for ovh.plrapps.mapview's configuration (see MapView.kt and README): the map's levels,
 * full size in pixels, tile size, tile source and scale limits.
 */
package ovh.plrapps.mapview

import ovh.plrapps.mapview.api.MinimumScaleMode
import ovh.plrapps.mapview.core.TileOptionsProvider
import ovh.plrapps.mapview.core.TileStreamProvider

class MapViewConfiguration(
    val levelCount: Int,
    val fullWidth: Int,
    val fullHeight: Int,
    val tileSize: Int,
    val tileStreamProvider: TileStreamProvider
) {
    internal var tilePadding = 0
    internal var workerCount = 1
    internal var initialScale = 0f
    internal var minimumScale = 0f
    internal var maximumScale = 1f
    internal var optionsProvider: TileOptionsProvider? = null
    internal var scaleMode = MinimumScaleMode.FIT

    /** Extra pixels around the view whose tiles are drawn too. */
    fun setPadding(padding: Int) = apply { tilePadding = padding }

    /** Tiles are decoded on the main thread here, so the count is only kept. */
    fun setWorkerCount(count: Int) = apply { workerCount = count }

    fun setStartScale(scale: Float) = apply { initialScale = scale }

    fun setMinScale(scale: Float) = apply { minimumScale = scale }

    fun setMaxScale(scale: Float) = apply { maximumScale = scale }

    fun setTileOptionsProvider(provider: TileOptionsProvider) = apply { optionsProvider = provider }

    fun setMinimumScaleMode(mode: MinimumScaleMode) = apply { scaleMode = mode }
}
