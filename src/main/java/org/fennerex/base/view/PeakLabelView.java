/*
 * A square view that draws one text label tilted 45 degrees so it reads upward to the right, in a
 * regular paint or, while selected, a bold paint. setText measures the text with the bold paint,
 * derives the side of the square from that width and the unit size, and stores the text offsets
 * that onDraw uses. Both paints are static: the first instance creates them and every later label
 * shares them, so the text size set by any setText call applies to all labels. Touches reach the
 * base handler only when hitTest places them near the label's diagonal.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.fennerex.base.Dimens;
import org.fennerex.base.panorama.PanoramaInteractionListener;
import unnamed.FontConfig;

public class PeakLabelView extends View {
    private float textX;
    private float textY;
    /**
     * Shared by all instances and created only when still null, so the font asset is loaded once.
     */
    private static Paint paint = null;
    private static Paint boldPaint = null;
    private int size;
    int priority;
    private String text;
    private int textWidth;
    private boolean selected = false;

    PanoramaInteractionListener peak;
    GestureDetector gestureDetector;

    // hit test along the label's 45 degree diagonal
    final boolean hitTest (MotionEvent e)
    {
        // Points on the diagonal from top-right to bottom-left satisfy x + y = width. For example,
        // with width 100 and unit 20, a touch is accepted when x + y lies between about 71.7 and
        // 128.3.
        return Math.abs(e.getX() + e.getY() - getWidth() ) < Dimens.getUnit() * 1.414f;
    }


    public final int getSize() {
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);


        float half = size / 2;

        // The rotation pivots on the square's center. The matching rotate below undoes it, so the
        // canvas is left as it was found.
        canvas.rotate(-45, half, half);

        if (selected) {
            canvas.drawText(text, -textX, this.textY, boldPaint);
        } else {
            canvas.drawText(text, -textX, this.textY, paint);
        }
        canvas.rotate(45, half, half);
    }

    @Override
    protected void onMeasure(int wspec, int hspec) {
        // The view is always a size-by-size square whatever the parent offers, and size stays 0
        // until setText has run.
        setMeasuredDimension(size, size);
    };

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A touch off the diagonal returns false, so it is not consumed here.
        return hitTest(e) ? super.onTouchEvent(e) : false;
    }

    public PeakLabelView(Context context, PanoramaInteractionListener peak) {
        super(context);

        this.peak = peak;

        if (paint == null) {
            paint = new Paint();
            paint.setColor(FontConfig.labelColor
);
            paint.setAntiAlias(true);

            if (FontConfig.useRobotoFont
) {
                Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                paint.setTypeface(font);
            }

        }
        if (boldPaint == null) {
            boldPaint = new Paint();
            boldPaint.setColor(FontConfig.labelColor
);
            boldPaint.setAntiAlias(true);
            if (FontConfig.useRobotoFont
) {
                Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
                boldPaint.setTypeface(font);
            } else {
                boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }

        }

        gestureDetector = new GestureDetector(context, new PeakLabelGestureListener(this));
        setOnTouchListener(new PeakLabelTouchListener(this));
        setClickable(true);

    }

    @Override
    public void setSelected(boolean isSelected) {

        if (selected != isSelected) {
            selected = isSelected;
            invalidate();
        }
    }

    public void setText(String text, int priority) {

        this.text = text;
        this.priority = priority;
        // This changes the shared static paints, so every label switches to the current unit size.
        paint.setTextSize(Dimens.getUnit());
        boldPaint.setTextSize(Dimens.getUnit());

        float unit = Dimens.getUnit();

        // The bold paint is used so the square is also large enough for the selected state.
        textWidth = (int) boldPaint.measureText(text);


        if (textWidth < unit * 2) {
            // raise minimum size
            textWidth = (int) (unit * 2);
        }

        // size is the horizontal extent of the tilted text plus one unit of margin. For example,
        // with unit 20 and a text width of 100: 100 / 1.4142 ≈ 70.7, plus 20, gives size 90.
        size = (int) ((textWidth / 1.4142135f) + unit);

        // 0.41421354 is √2 − 1. With size 90 and unit 20, textX = (37.28 − 20) / 2 ≈ 8.64, and
        // textY = (20 + 90) / 2 = 55.
        textX = ((size * 0.41421354f) - unit) / 2;
        textY = (unit + size) / 2;

        invalidate();

    }
}
