/*
 * Draws a bottom navigation bar whose top edge has a smooth notch cut into its centre, painted
 * with a tiled bitmap texture instead of a flat background. Every constructor calls init to set up
 * the paint and clear the view background. onSizeChanged rebuilds the shared path from two
 * mirrored cubic Bézier curves sized from the view's width and height. onDraw paints that path, so
 * nothing is drawn until a size change has built the path at least once.
 */
package com.valdevio.newworldcompanion.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdevio.newworldcompanion.R;

public class CurvedBottomNavigationView extends BottomNavigationView {
    /**
     * Notch size in pixels, used directly as path coordinates: the notch reaches 2*150 + 150/3 =
     * 350 px on each side of centre (700 px wide) and dips 150 + 150/4 = 187 px deep (integer
     * division).
     */
    private final int CURVE_CIRCLE_RADIUS = 150;
    private Path mPath;
    private Paint mPaint;
    private int mNavigationBarWidth;
    private int mNavigationBarHeight;
    /**
     * Endpoints and control points of the left curve, which runs from the top edge down to the
     * notch bottom.
     */
    private Point mFirstCurveStartPoint = new Point();
    private Point mFirstCurveEndPoint = new Point();
    private Point mFirstCurveControlPoint1 = new Point();
    private Point mFirstCurveControlPoint2 = new Point();

    /**
     * Points of the right curve, which mirrors the left one back up to the top edge.
     */
    private Point mSecondCurveStartPoint = new Point();
    private Point mSecondCurveEndPoint = new Point();
    private Point mSecondCurveControlPoint1 = new Point();
    private Point mSecondCurveControlPoint2 = new Point();

    public CurvedBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint .setStrokeWidth(1f);
        mPaint.setColor(Color.WHITE);
        // Fill the bar with the tiled overlay texture
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.overlay_lower);
        // REPEAT tiles the texture across the width, and MIRROR flips alternate copies vertically
        // down the height.
        BitmapShader shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
        mPaint.setShader(shader);

        // Disable drawing background
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Size changed
     *
     * @param w    width
     * @param h    height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Get navigation bar size
        mNavigationBarWidth = getWidth();
        mNavigationBarHeight = getHeight();
        // The cutout is centred on the bar: the first curve runs down to its lowest point in the
        // middle, the second one back up to the top edge.
        mFirstCurveStartPoint.set((mNavigationBarWidth / 2) - (CURVE_CIRCLE_RADIUS * 2) - (CURVE_CIRCLE_RADIUS / 3), 0);
        // Example at width 1080: the first curve starts at (190, 0) and ends at the notch bottom
        // (540, 187).
        mFirstCurveEndPoint.set(mNavigationBarWidth / 2, CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4));
        // This shares the first curve's end Point object rather than copying it, so both curves
        // always meet at exactly the same bottom point.
        mSecondCurveStartPoint = mFirstCurveEndPoint;
        mSecondCurveEndPoint.set((mNavigationBarWidth / 2) + (CURVE_CIRCLE_RADIUS * 2) + (CURVE_CIRCLE_RADIUS / 3), 0);
        // The first control point stays on y = 0 and the second on the bottom y, so the curve
        // leaves the top edge and reaches the bottom flat. At width 1080 these are (377, 0) and
        // (390, 187).
        mFirstCurveControlPoint1.set(mFirstCurveStartPoint.x + CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4), mFirstCurveStartPoint.y);
        mFirstCurveControlPoint2.set(mFirstCurveEndPoint.x - (CURVE_CIRCLE_RADIUS * 2) + CURVE_CIRCLE_RADIUS, mFirstCurveEndPoint.y);
        // Mirror images of the first curve's controls. At width 1080 they are (690, 187) and (703,
        // 0), and the curve ends at (890, 0).
        mSecondCurveControlPoint1.set(mSecondCurveStartPoint.x + (CURVE_CIRCLE_RADIUS * 2) - CURVE_CIRCLE_RADIUS, mSecondCurveStartPoint.y);
        mSecondCurveControlPoint2.set(mSecondCurveEndPoint.x - (CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4)), mSecondCurveEndPoint.y);
        // Clears the previous shape so repeated size changes do not append a second outline.
        mPath.reset();

        // BezierCurve
        mPath.moveTo(0, 0);
        mPath.lineTo(mFirstCurveStartPoint.x, mFirstCurveStartPoint.y);

        mPath.cubicTo(mFirstCurveControlPoint1.x, mFirstCurveControlPoint1.y,
                mFirstCurveControlPoint2.x, mFirstCurveControlPoint2.y,
                mFirstCurveEndPoint.x, mFirstCurveEndPoint.y);

        mPath.cubicTo(mSecondCurveControlPoint1.x, mSecondCurveControlPoint1.y,
                mSecondCurveControlPoint2.x, mSecondCurveControlPoint2.y,
                mSecondCurveEndPoint.x, mSecondCurveEndPoint.y);

        // Close the path around the rest of the navigation bar
        mPath.lineTo(mNavigationBarWidth, 0);
        mPath.lineTo(mNavigationBarWidth, mNavigationBarHeight);
        mPath.lineTo(0, mNavigationBarHeight);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is painted in onDraw, which runs before child views are drawn, so the menu
        // items appear on top of the textured shape.
        super.onDraw(canvas);
        // Draw path
        canvas.drawPath(mPath, mPaint);
    }

}
