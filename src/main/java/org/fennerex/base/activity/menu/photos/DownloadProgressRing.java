/*
 * Draws a download indicator as a ring. The constructor sets up both stroke paints once, and
 * setProgress stores the shared progress field and requests a redraw. onDraw then reads that field
 * to draw either a fixed arc or a spinner that keeps scheduling its own redraws until a
 * non-negative value is set.
 */
package org.fennerex.base.activity.menu.photos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress ring.
 *
 * Two modes:
 *  - Determinate: {@link #setProgress(double)} with a value in [0, 1] draws a
 *    clockwise arc proportional to progress.
 *  - Indeterminate: any negative value (the default is {@code -1}) draws a
 *    rotating 90° spinner arc by re-posting an invalidation each frame.
 *
 * All drawing is done in {@link #onDraw(Canvas)} against prepared paints and a
 * reused {@link RectF}, so the steady state allocates nothing per frame.
 */
public class DownloadProgressRing extends View {

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    // Fraction in [0, 1], or negative for indeterminate mode.
    public double progress = -1.0;

    public DownloadProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The stroke scales with screen density, so at density 2.0 both rings are 6 px wide.
        float density = getResources().getDisplayMetrics().density;
        float strokeWidth = 3f * density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.argb(77, 255, 255, 255)); // ~30% white

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /** Sets the progress fraction; values above 1 are drawn as a full ring. */
    public void setProgress(double p) {
        // Setting the current value again skips invalidate, so repeated identical updates cause no
        // extra redraws.
        if (progress == p) {
            return;
        }
        progress = p;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Inset so the stroke is not clipped at the view edges.
        float inset = progressPaint.getStrokeWidth() / 2f;
        // Bounds are recomputed every frame so the ring follows size changes; with a 6 px stroke
        // on a 100 px view the oval spans 3 to 97.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);

        // Track (the dim full ring sitting under the progress arc).
        canvas.drawOval(arcBounds, trackPaint);

        if (progress < 0.0) {
            // Indeterminate: a rotating 90° arc driven by wall-clock time.
            long millis = System.currentTimeMillis() % 1000L;
            // This is the arc's start offset, not its length: at 250 ms into the second it is 90,
            // so the 90° arc runs from 0° to 90°, and a full turn takes one second.
            float sweep = 360f * millis / 1000f;
            canvas.drawArc(arcBounds, sweep - 90f, 90f, false, progressPaint);
            // Keep the spin going on the next display vsync.
            postInvalidateOnAnimation();
        } else {
            // Determinate: arc sweeps clockwise from 12 o'clock.
            float sweep = (float) (360.0 * Math.min(progress, 1.0));
            // Progress 0.25 gives a 90° sweep from 12 to 3 o'clock, and Math.min caps anything
            // above 1 at 360°.
            canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);
        }
    }
}
