/*
 * Draws a vertical level indicator along the view's right edge: a white rounded bar with a gray
 * outline, a gray triangle at mid-height to its left, and a blue pill inside the bar. The pill's
 * center shifts with the horizon value and its length shrinks as zoom grows. The sizes are static
 * fields that each instance's init recomputes from density, and setHorizonAndZoom redraws only
 * when either value changes.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.fennerex.base.Dimens;

public class HorizonView extends View {
    private static float barWidth;
    private static float triangleHeight;
    private static float triangleWidth;
    private static float gap;
    private static float lineWidth;
    private static float topLimit;
    private static float bottomPadding;
    private final int whiteColor = Color.argb(255, 255, 255, 255);
    private final int grayColor = Color.argb(255, 128, 128, 128);
    private final int accentColor = Color.argb(255, 42, 197, 255);
    private Paint skyPaint;
    private Paint outlinePaint;
    private Paint triangleFillPaint;
    private Paint accentPaint;
    private float horizon = 1.0f;
    /**
     * With this tiny default zoom, the pill fills the whole bar until a real zoom is set.
     */
    private float zoom = 0.0001f;

    public HorizonView(Context context) {
        super(context);
        init(context);
    }

    public HorizonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        // Only barWidth is truncated to whole pixels; for example, density 2.625 gives 15 instead
        // of 15.75.
        barWidth = (int) (6 * density);
        triangleHeight = 16 * density;
        triangleWidth = 8 * density;
        gap = 3 * density;
        lineWidth = 1.5f * density;
        topLimit = lineWidth + (1.1f * density); // stroke + gap at top
        bottomPadding = 10f * density;

        skyPaint = new Paint();
        skyPaint.setColor(whiteColor);
        skyPaint.setAntiAlias(true);
        skyPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint();
        outlinePaint.setColor(grayColor);
        outlinePaint.setStrokeWidth(Dimens.outlineWidth);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);

        triangleFillPaint = new Paint();
        triangleFillPaint.setColor(grayColor);
        triangleFillPaint.setAntiAlias(true);
        triangleFillPaint.setStyle(Paint.Style.FILL);

        accentPaint = new Paint();
        accentPaint.setColor(accentColor);
        accentPaint.setAntiAlias(true);
        accentPaint.setStyle(Paint.Style.FILL);

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The outer bar is barWidth plus two line widths wide, and the outline rectangle is inset
        // by one line width so the stroke stays inside it.
        RectF bar = new RectF(getWidth() - barWidth - (lineWidth * 2), 0, getWidth(), getHeight());
        RectF inner = new RectF(getWidth() - barWidth - lineWidth, lineWidth, getWidth() - lineWidth, getHeight() - lineWidth);
        canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, skyPaint);
        canvas.drawRoundRect(inner, barWidth / 2, barWidth / 2, outlinePaint);

        // triangle
        RectF triangleArea = new RectF(
                getWidth() - barWidth - gap - triangleWidth,
                (getHeight() - triangleHeight) / 2,
                getWidth() - barWidth - gap,
                (getHeight() + triangleHeight) / 2
        );
        Path triangle = new Path();
        triangle.moveTo(triangleArea.right, triangleArea.top);
        triangle.lineTo(triangleArea.right, triangleArea.bottom);
        // The triangle's flat side is vertical next to the bar, and its tip points left at
        // mid-height.
        triangle.lineTo(triangleArea.left, triangleArea.centerY());
        triangle.lineTo(triangleArea.right, triangleArea.top);
        canvas.drawPath(triangle, triangleFillPaint);

        // Each unit of horizon moves the pill's center by 1/32 of the height. With height 320 and
        // horizon 1, the center is 160 + 10 = 170.
        float top = (horizon * getHeight()) / 32;
        float center = (getHeight() / 2) + top;

        // The accent size (distance between top and bottom) changes with zoom.
        float acc = 0.15f / zoom;
        // With zoom 1, the pill spans 15% of the height: 48 px at height 320, giving top 146 and
        // bottom 194.
        float accH = (acc * getHeight());
        top = center + (-accH / 2);
        float bottom = center + (accH / 2);

        // Clamp top and bottom to the bar
        if (top < topLimit) top = topLimit;
        // Because bottomPadding is larger than topLimit, a pill pushed past either end still keeps
        // a sliver of bottomPadding - topLimit at that end.
        if (bottom < bottomPadding) bottom = bottomPadding;
        if (top > (getHeight() - bottomPadding)) top = getHeight() - bottomPadding;
        if (bottom > (getHeight() - topLimit)) bottom = getHeight() - topLimit;

        // The pill is inset horizontally from the bar's outer edges by topLimit, and its corner
        // radius of half its width gives it round ends.
        RectF accArea = new RectF(getWidth() - barWidth - (lineWidth * 2) + topLimit, top, getWidth() - topLimit, bottom);
        canvas.drawRoundRect(accArea, accArea.width() / 2, accArea.width() / 2, accentPaint);
    }

    public void setHorizonAndZoom(float horizon, float zoom) {
        // Skipping unchanged values avoids redrawing on repeated identical updates.
        if (horizon != this.horizon || zoom != this.zoom) {
            this.horizon = horizon;
            this.zoom = zoom;
            invalidate();
        }
    }
}
