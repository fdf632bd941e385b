/*
 * Stand-in for the tiled map library ovh.plrapps.mapview, which no registry serves (see README):
 * a pannable, pinch-zoomable view that draws the tiles its TileStreamProvider gives for the shown
 * level and area, and places marker and callout views at coordinates inside its defined bounds.
 */
package ovh.plrapps.mapview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import ovh.plrapps.mapview.api.MinimumScaleMode
import ovh.plrapps.mapview.markers.MarkerTapListener
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var config: MapViewConfiguration? = null
    /** left, top, right, bottom of the coordinates that markers are placed in. */
    private var bounds = doubleArrayOf(0.0, 0.0, 1.0, 1.0)
    /** The area, in full-size pixels, that scrolling keeps the view inside; null for the map. */
    private var scrollArea: DoubleArray? = null
    internal var markerTapListener: MarkerTapListener? = null
    private var scale = 1f
    /** The map point, in full-size pixels, at the centre of the view. */
    private var centerX = 0.0
    private var centerY = 0.0
    private var tileLevel = -1
    private val tiles = HashMap<String, Bitmap?>()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            moveTo(centerX + dx / scale, centerY + dy / scale)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i)
                val params = child.layoutParams as? MapLayoutParams ?: continue
                if (params.isMarker && e.x >= child.left && e.x < child.right && e.y >= child.top && e.y < child.bottom) {
                    markerTapListener?.onMarkerTap(child, e.x.toInt(), e.y.toInt())
                    return true
                }
            }
            return false
        }
    })

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            setScale(scale * detector.scaleFactor)
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun configure(configuration: MapViewConfiguration) {
        config = configuration
        tiles.clear()
        tileLevel = -1
        setScale(configuration.initialScale)
    }

    fun defineBounds(left: Double, top: Double, right: Double, bottom: Double) {
        bounds = doubleArrayOf(left, top, right, bottom)
        requestLayout()
    }

    /** Centres the view on the point (x, y) of the full-size map. */
    fun slideToAndCenter(x: Int, y: Int) {
        moveTo(x.toDouble(), y.toDouble())
    }

    internal fun limitScroll(left: Double, top: Double, right: Double, bottom: Double) {
        scrollArea = toPixels(left, top) + toPixels(right, bottom)
        moveTo(centerX, centerY)
    }

    internal fun addMapView(view: View, x: Double, y: Double, anchors: FloatArray, isMarker: Boolean) {
        addView(view, MapLayoutParams(x, y, anchors, isMarker))
    }

    internal fun removeCallouts() {
        for (i in childCount - 1 downTo 0) {
            val params = getChildAt(i).layoutParams
            if (params is MapLayoutParams && !params.isMarker) removeViewAt(i)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) removeCallouts()
        pinch.onTouchEvent(event)
        return gestures.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        setScale(scale)
    }

    private fun setScale(newScale: Float) {
        val configuration = config ?: return
        var minScale = configuration.minimumScale
        if (width > 0 && configuration.scaleMode == MinimumScaleMode.FIT) {
            minScale = max(minScale, min(width.toFloat() / configuration.fullWidth, height.toFloat() / configuration.fullHeight))
        }
        scale = min(max(newScale, minScale), configuration.maximumScale)
        moveTo(centerX, centerY)
    }

    /** Moves the centre to (x, y), kept so that the view stays inside the scroll area once sized. */
    private fun moveTo(x: Double, y: Double) {
        val configuration = config ?: return
        if (width == 0 || scale == 0f) {
            centerX = x
            centerY = y
            return
        }
        val area = scrollArea ?: doubleArrayOf(0.0, 0.0, configuration.fullWidth.toDouble(), configuration.fullHeight.toDouble())
        centerX = clamp(x, area[0], area[2], width / 2.0 / scale)
        centerY = clamp(y, area[1], area[3], height / 2.0 / scale)
        requestLayout()
        invalidate()
    }

    private fun clamp(value: Double, start: Double, end: Double, halfView: Double): Double {
        if (end - start <= 2 * halfView) return (start + end) / 2
        return min(max(value, start + halfView), end - halfView)
    }

    private fun toPixels(x: Double, y: Double): DoubleArray {
        val configuration = config ?: return doubleArrayOf(x, y)
        return doubleArrayOf(
            (x - bounds[0]) / (bounds[2] - bounds[0]) * configuration.fullWidth,
            (y - bounds[1]) / (bounds[3] - bounds[1]) * configuration.fullHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.layoutParams is MapLayoutParams) {
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY))
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as? MapLayoutParams
            if (params == null) {
                child.layout(0, 0, width, height)
                continue
            }
            val point = toPixels(params.x, params.y)
            val left = ((point[0] - centerX) * scale + width / 2 + params.anchors[0] * child.measuredWidth + params.anchors[2]).toInt()
            val top = ((point[1] - centerY) * scale + height / 2 + params.anchors[1] * child.measuredHeight + params.anchors[3]).toInt()
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    /**
     * Draws the tiles of the level that best fits the scale. Level levelCount - 1 is the full-size
     * map; each level below it is half the size of the one above.
     */
    override fun onDraw(canvas: Canvas) {
        val configuration = config ?: return
        val top = configuration.levelCount - 1
        val level = min(top, max(0, top + ceil(ln(scale.toDouble()) / ln(2.0) - 1e-6).toInt()))
        if (level != tileLevel) {
            tiles.clear()
            tileLevel = level
        }
        // Full-size pixels that one tile of this level covers.
        val span = configuration.tileSize.toDouble() * (1 shl (top - level))
        val pad = configuration.tilePadding / scale
        val viewLeft = centerX - width / 2.0 / scale
        val viewTop = centerY - height / 2.0 / scale
        val firstCol = max(0, floor((viewLeft - pad) / span).toInt())
        val lastCol = min(ceil(configuration.fullWidth / span).toInt() - 1, floor((viewLeft + width / scale + pad) / span).toInt())
        val firstRow = max(0, floor((viewTop - pad) / span).toInt())
        val lastRow = min(ceil(configuration.fullHeight / span).toInt() - 1, floor((viewTop + height / scale + pad) / span).toInt())
        paint.alpha = min(255f, configuration.optionsProvider?.getAlphaTick() ?: 255f).toInt()
        for (row in firstRow..lastRow) {
            for (col in firstCol..lastCol) {
                // Each tile is decoded from its stream on the main thread while drawing, and kept
                // until the level changes. The library instead loads tiles on background workers,
                // as many as setWorkerCount gives, and draws them once they are ready.
                val bitmap = tiles.getOrPut("$row/$col") {
                    configuration.tileStreamProvider.getTileStream(row, col, level)?.use { BitmapFactory.decodeStream(it) }
                } ?: continue
                val x = ((col * span - viewLeft) * scale).toFloat()
                val y = ((row * span - viewTop) * scale).toFloat()
                canvas.drawBitmap(bitmap, null, RectF(x, y, x + (span * scale).toFloat(), y + (span * scale).toFloat()), paint)
            }
        }
    }

    private class MapLayoutParams(val x: Double, val y: Double, val anchors: FloatArray, val isMarker: Boolean) :
        LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
}
