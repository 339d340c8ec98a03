/*
 * Turns the standard seek bar upright. Measuring and size changes swap width and height before
 * reaching the superclass, and drawing rotates the canvas a quarter turn counterclockwise. Touches
 * map the finger's vertical position straight to progress, with the top at the maximum and the
 * bottom at zero.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class PFVerticalSeekBar extends SeekBar {
    public PFVerticalSeekBar(Context context) {
        super(context);
    }

    public PFVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PFVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and then shifting by the height maps the superclass's x axis onto the
        // view's bottom-to-top direction: x = 0 lands at the bottom edge and x = height at the
        // top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The horizontal base is measured as if lying on its side, and the result is swapped back
        // so the view reports upright dimensions.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // Swapping here keeps the superclass's idea of its size consistent with the swapped
        // measuring and rotated drawing.
        super.onSizeChanged(h, w, oh, ow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Example: with max 100 and height 400, a touch at y = 100 gives 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Passes the current size through the swapped onSizeChanged again, so the
                // superclass recalculates its layout after each progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // Returns true for every action while enabled, so this view keeps receiving the rest of
        // the gesture.
        return true;
    }
}
