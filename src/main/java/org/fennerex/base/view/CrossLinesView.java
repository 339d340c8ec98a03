/*
 * Draws a fixed-size crosshair, made of a center ring and four short arms, along with sky points
 * shown as red dots that fade as they get farther from the center. The side length is two thirds
 * of the screen height; it is computed once when the view is built and forced in onMeasure
 * regardless of the parent's specs. setPoints only stores the list and does not request a redraw.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.fennerex.base.common.SkyPoint;
import org.fennerex.base.Dimens;
import org.fennerex.base.ScreenMetrics;

public class CrossLinesView extends View {
    private static int crossColor = Color.argb(255, 103, 142, 204);
    private static int markerColor = Color.argb(255, 255, 92, 83);
    private Paint linePaint;
    private Paint markerPaint;
    private List<SkyPoint> points;
    private int size; // the size of the view in pixels
    private int halfSize; // the half size of the view in pixels
    private int centerRadius; // the radius of the center circle in pixels
    private int radiusSquared;

    public CrossLinesView(Context context) {
        super(context);
        initPaints();
    }

    public CrossLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CrossLinesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(crossColor);
        linePaint.setStrokeWidth(Dimens.crossLineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        markerPaint = new Paint();
        markerPaint.setColor(markerColor);
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);

        // Example: screen height 1920 gives size 1280, halfSize 640, centerRadius 80 and
        // radiusSquared 409600.
        size = ScreenMetrics.height
 * 2 / 3;
        halfSize = size / 2;
        centerRadius = halfSize / 8;
        radiusSquared = size / 2 * size / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // draw the cross
        canvas.drawCircle(size / 2, size / 2, centerRadius, linePaint);
        // Each arm runs from a quarter of the size in from the edge to the ring. In the 1280
        // example, that is from 320 to 560 on each side.
        canvas.drawLine(size / 2, (size - halfSize) / 2,
                size / 2, (size / 2) - centerRadius, linePaint);
        canvas.drawLine(size / 2, (size / 2) + centerRadius,
                size / 2, size - ((size - halfSize) / 2), linePaint);
        canvas.drawLine((size - halfSize) / 2, size / 2,
                (size / 2) - centerRadius, size / 2, linePaint);
        canvas.drawLine((size / 2) + centerRadius, size / 2,
                size - ((size - halfSize) / 2), size / 2, linePaint);

        if (points != null) {
            for (SkyPoint p : points) {
                float skyPointRadius = Dimens.pointRadius;
                // Points whose squared distance reaches within 20 of radiusSquared are skipped.
                // The rest fade linearly, so a point at half of radiusSquared gets alpha 255 - 127
                // = 128.
                if (p.distanceSquared < (radiusSquared - 20)) {
                    int alpha = 255 - (int) ((p.distanceSquared * 255.0f) / radiusSquared);
                    markerPaint.setColor(Color.argb(alpha, 255, 92, 83));
                    // Point coordinates are offsets from the view's center.
                    canvas.drawCircle(size / 2 + p.x,
                            size / 2 + p.y, skyPointRadius, markerPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored in favor of the precomputed square.
        setMeasuredDimension(size, size);
    }

    public void setPoints(List points) {
        this.points = points;
    }
}
