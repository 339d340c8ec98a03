/*
 * Draws a filled wedge over a toggle button to point at a compass bearing, painting it after the
 * normal button so it sits on top. The wedge's angular width shrinks as zoom grows, and the
 * setters store the bearing or zoom and request a redraw.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class CompassButton extends ToggleButton {
    private final int arrowColor = Color.argb(255, 42, 197, 255);
    private Paint arrowPaint;
    private float direction = 0.0f;
    private float zoom = 1.0f;

    public CompassButton(Context context) {
        super(context);
        initPaint();
    }

    public CompassButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CompassButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        arrowPaint = new Paint();
        arrowPaint.setColor(arrowColor);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Rect clipBounds = new Rect();
        canvas.getClipBounds(clipBounds);
        // The wedge's bounds are inset from the clip bounds by 8% of the clip width on every side.
        float width = clipBounds.width() * 0.08f;
        RectF arcRect = new RectF(clipBounds.left + width, clipBounds.top + width, clipBounds.right - width, clipBounds.bottom - width);

        // Arc. up is 270 degrees. Add or subtract 90 to compensate.
        float startAngle = direction - 90.0f;
        // Zoom 1 gives a 20° wedge and zoom 4 gives 5°. Zoom 10 would give 2°, which is below 4
        // and is replaced by 6°.
        float arrowAngle = (20.0f / zoom);
        if (arrowAngle < 4) arrowAngle = 6.0f;
        // This centers the wedge on the bearing: direction 0 with 20° gives -100, wrapped to 260,
        // sweeping to 280.
        startAngle -= arrowAngle / 2;
        if (startAngle < 0) startAngle += 360;
        Path path = new Path();
        // Going from the center along the arc and back to the center forms a pie slice.
        path.moveTo(arcRect.centerX(), arcRect.centerY());
        path.arcTo(arcRect, startAngle, arrowAngle);
        path.lineTo(arcRect.centerX(), arcRect.centerY());
        canvas.drawPath(path, this.arrowPaint);
    }

    public void setDirection(float bearing) {
        this.direction = bearing;
        invalidate();
    }

    public void setDirectionAndZoom(float bearing, float zoom) {
        this.direction = bearing;
        this.zoom = zoom;
        invalidate();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }
}
