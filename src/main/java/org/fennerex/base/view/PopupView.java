/*
 * A RelativeLayout that paints a rounded rectangle with a near-white fill and a gray outline
 * behind its children, inset 1.5 dp from every edge. Every constructor runs init, which enables
 * drawing and builds both paints before the first draw.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.fennerex.base.Dimens;

public class PopupView extends RelativeLayout {

    public PopupView(final Context context) {

        super(context);

        init(context);

    }

    public PopupView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        init(context);

    }

    public PopupView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        init(context);
    }

    private final int backgroundColor = Color.argb(255, 250, 250, 250);
    private final int strokeColor = Color.argb(255, 128, 128, 128);
    /**
     * The inset is static, so it is recomputed from the density by each instance's init. At
     * density 2 it is 3 px.
     */
    private static float inset;
    private Paint fillPaint, strokePaint;


    private void init(final Context context) {

        // Without this, the layout would skip its own drawing and the background would never be
        // painted.
        setWillNotDraw(false);
        inset = context.getResources().getDisplayMetrics().density * 1.5f;

        fillPaint = new Paint();
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(Dimens.borderStrokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);



    }

    @Override
    public void draw(final Canvas canvas) {

        // The inset keeps the antialiased stroke inside the view's bounds instead of clipping at
        // the edges.
        RectF r = new RectF(inset,
                inset,
                getWidth() - inset,
                getHeight() - inset);

        // The fill goes first so the stroke lies on top. super.draw afterwards puts the children
        // over both.
        canvas.drawRoundRect(r, Dimens.cornerRadius, Dimens.cornerRadius, fillPaint);
        canvas.drawRoundRect(r, Dimens.cornerRadius, Dimens.cornerRadius, strokePaint);

        super.draw(canvas);

    }

}
