/*
 * A thin vertical dark-gray line down the full height of the view, always drawn at x = 3.5 px
 * whatever the width. While selected, the stroke is 1.5 times the base width from Dimens. Every
 * constructor runs initPaint, so the paint exists before any draw or setSelected call.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.fennerex.base.Dimens;

public class PeakLineView extends View {

    private Paint paint;
    private boolean selected = false;


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The line spans from y 0 to the current height, so it follows whatever height the layout
        // gives the view.
        canvas.drawLine((float) 3.5, 0, (float) 3.5, getHeight(), paint);

    }

    @Override
    public void setSelected(boolean isSelected) {

        // The paint is only changed and redrawn on a real change of state. For example, a base
        // width of 2 becomes 3 while selected and 2 again afterwards.
        if (selected != isSelected) {
            selected = isSelected;
            float line = (selected ? 1.5f : 1f) * Dimens.strokeWidth;
            paint.setStrokeWidth(line);
            invalidate();
        }
    }

    public PeakLineView(Context context) {
        super(context);
        initPaint();
    }

    public PeakLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PeakLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {

        paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Dimens.strokeWidth);
        paint.setAntiAlias(true);


    }


}
