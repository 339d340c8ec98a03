package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The view we use to draw the tick of the accuracy meter.
 */
public class AccuracyMeterView$BarView extends View {
    /**
     * The owner is read only for its tick color.
     */
    final AccuracyMeterView owner;
    /**
     * The paint we use to draw the tick.
     */
    private Paint paint;

    /**
     * will construct a view that displays the accuracy tick.
     */
    public AccuracyMeterView$BarView(AccuracyMeterView parentView, Context context) {
        super(context);

        this.owner = parentView;

        paint = new Paint();
        paint.setColor(owner.darkGrayColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The tick is centered vertically at the right edge. Its size comes from the static fields
        // that AccuracyMeterView.init sets before this view is constructed.
        float top = ((float) (getHeight() - AccuracyMeterView.tickHeight) / 2);
        canvas.drawRect(new RectF(getWidth() - AccuracyMeterView.tickWidth, top,
                getWidth(), top + AccuracyMeterView.tickHeight), paint);
    }
}
