/*
 * An ImageView that paints its drawable itself, rotated about the view's center by the rotation
 * given to setPlacement. It then writes the absolute, rounded degrees value as white bold text
 * over the middle. setPlacement stores both values and triggers a redraw. onDraw applies the text
 * size from Dimens on its first pass only.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

import org.fennerex.base.Dimens;
import unnamed.FontConfig;

/**
 * Draws a rotated arrow image with an angle in degrees centered on it.
 */
public class ShowMePeakView extends ImageView {

    Rect textBounds = new Rect();
    /**
     * This flag defers setting the text size until the first onDraw, then keeps it from being set
     * again.
     */
    boolean textSizeApplied = false;
    private Paint textPaint;
    private float rotation;
    private float degrees;

    public ShowMePeakView(final Context context) {

        super(context);
        init(context);
    }

    public ShowMePeakView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public ShowMePeakView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {

        setClickable(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        if (FontConfig.useRobotoFont
) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
            textPaint.setTypeface(font);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (!textSizeApplied) {
            textPaint.setTextSize(Dimens.getTextSize());
            textSizeApplied = true;
        }

        Drawable drawable = getDrawable();

        // Without a drawable, nothing is drawn, not even the number.
        if (drawable != null) {

            // save and restore confine the rotation to the image, so the text is drawn upright.
            canvas.save();

            canvas.rotate(this.rotation, getWidth() / 2, getHeight() / 2);
            drawable.draw(canvas);
            canvas.restore();

            // For example, degrees −12.6 rounds to −13 and prints as "13°". Locale.US keeps the
            // digits ASCII.
            String s = String.format(Locale.US, "%d°", Math.abs(Math.round(this.degrees)));

            // bounds of the number only, without the degree sign
            textPaint.getTextBounds(s, 0, s.length() - 1, textBounds);

            // Centering on the number alone leaves the degree sign to the right. For example, in a
            // 100 by 100 view, text bounds of 20 by 14 give x 40 and baseline y 57.
            float x = ((float) getWidth() - (float) textBounds.width()) / 2f;
            float y = ((float) getHeight() + (float) textBounds.height()) / 2f;

            canvas.drawText(s, x, y, textPaint);
        }
    }

    public void setPlacement(final float rotation, final float degrees) {

        this.rotation = rotation;
        this.degrees = degrees;

        invalidate();
    }
}
