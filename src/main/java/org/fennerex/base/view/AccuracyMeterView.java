/*
 * Shows a location accuracy meter: a fixed red, yellow and green bar is painted along the bottom,
 * and a dark tick child view and a text label slide horizontally above it to mark the current
 * accuracy. The public setters call showAccuracy, which clamps the value, rounds and formats it in
 * meters or feet according to the device distance unit, and animates the tick and label from the
 * old position to the new one. Pixel sizes are static fields that init fills from display density
 * before it creates the tick view, which reads tickWidth, tickHeight and darkGrayColor from this
 * class.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.fennerex.base.common.format.AngleFormatter;
import org.fennerex.base.settings.DeviceCapabilities;
import unnamed.AppSettings.DistanceUnit;

import org.fennerex.base.ui.PFTextView;

public class AccuracyMeterView extends RelativeLayout {

    /**
     * These sizes are static, so all instances share them, and each new instance's init overwrites
     * them using its own context's density.
     */
    private static float meterTop; // Y position of meter in pixels
    private static float barHeight; // the height of the colored bar in pixels
    private static float barBottomMargin; // the margin between the bottom of the bar and bottom of the layout
    private static float barWidth; // the width of the bar view in pixels

    /**
     * Package-visible so the tick view can size and place its rectangle.
     */
    static float tickWidth; // thickness of the tick
    static float tickHeight; // height of the tick

    private static float labelGap; // the gap between the tick and the label

    private static float labelTopMargin; // the margin between the top of the layout and the label
    // Colors for the bar
    private final int redColor = Color.argb(255, 255, 92, 83);
    private final int yellowColor = Color.argb(255, 253, 212, 110);
    private final int greenColor = Color.argb(255, 164, 215, 110);
    /**
     * Package-visible because the tick view uses it as its fill color.
     */
    final int darkGrayColor = Color.argb(255, 51, 51, 51);
    // Accuracy value that corresponds to the full width of the meter.
    private final int maxScale = 1500;
    // Value we use if accuracy is not known; also the largest value shown.
    private final int unknownValue = 1300;

    // Thresholds for rounding the displayed value
    private final int midThreshold = 500;
    private final int nearThreshold = 100;
    private Paint redPaint;
    private Paint yellowPaint;
    private Paint greenPaint;
    private PFTextView valueText;
    /**
     * Starting at the unknown value means the first update animates from the unknown position.
     */
    private int accuracyMeters = unknownValue; // accuracy to show
    private AccuracyMeterView$BarView barView;

    public AccuracyMeterView(Context context) {
        super(context);
        init(context);
    }

    public AccuracyMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccuracyMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets the accuracy for display.
     *
     * @param accuracyMeters accuracy in meters
     */
    private void showAccuracy(int accuracyMeters) {
        // Bounds check
        if (accuracyMeters < 0) accuracyMeters = 0;
        // The upper clamp is unknownValue, not maxScale, so any value of 1300 or more shows "?".
        if (accuracyMeters > unknownValue) accuracyMeters = unknownValue;

        // The offset is (1 - a/1500) * width - barWidth. Example: width 600, barWidth 80, a = 300
        // gives 0.8 * 600 - 80 = 400. Smaller accuracy values move the tick right, toward the
        // green end.
        float oldRelativeX = (1 - (float) this.accuracyMeters / maxScale) * getWidth() - barWidth;
        float newRelativeX = (1 - (float) accuracyMeters / maxScale) * getWidth() - barWidth;

        // This must come after oldRelativeX, which reads the previous value.
        this.accuracyMeters = accuracyMeters;

        if (accuracyMeters == unknownValue) {
            valueText.setText("?");
        } else {
            int displayValue = accuracyMeters;
            if (DeviceCapabilities.getDistanceUnit() == DistanceUnit.imperial) {
                displayValue = AngleFormatter.metersToFeet(accuracyMeters);
            }
            // The rounding step is chosen from the meter value even when displayValue holds feet.
            // Metric examples: 87 truncates to 80, 437 to 400, and 1234 to 1200.
            if (accuracyMeters < nearThreshold) {
                displayValue = (displayValue / 10) * 10;
            } else if (accuracyMeters < midThreshold) {
                displayValue = (displayValue / 50) * 50;
            } else {
                displayValue = (displayValue / 100) * 100;
            }
            if (DeviceCapabilities.getDistanceUnit() == DistanceUnit.imperial) {
                valueText.setText(String.format(Locale.US, "%dft", displayValue));
            } else {
                valueText.setText(String.format(Locale.US, "%dm", displayValue));
            }
        }
        // Both children are laid out at left margin 0, so the animation's offsets act as absolute
        // x positions. Fill-after keeps them at the new offset once the 500 ms animation ends. The
        // next update starts from the previous target, not from wherever a running animation has
        // reached.
        TranslateAnimation animation = new TranslateAnimation(oldRelativeX, newRelativeX, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);

        barView.startAnimation(animation);
        valueText.startAnimation(animation);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        // A ViewGroup skips its own drawing by default. Clearing this flag lets draw paint the
        // colored bar.
        setWillNotDraw(false);

        meterTop = 42 * density;
        barHeight = 10 * density;
        barBottomMargin = 8 * density;
        barWidth = 40 * density;
        tickWidth = 2 * density;
        tickHeight = 16 * density;
        labelGap = 10 * density;
        labelTopMargin = 6 * density;

        redPaint = new Paint();
        redPaint.setColor(redColor);
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);

        yellowPaint = new Paint();
        yellowPaint.setColor(yellowColor);
        yellowPaint.setAntiAlias(true);
        yellowPaint.setStyle(Paint.Style.FILL);

        greenPaint = new Paint();
        greenPaint.setColor(greenColor);
        greenPaint.setAntiAlias(true);
        greenPaint.setStyle(Paint.Style.FILL);

        barView = new AccuracyMeterView$BarView(this, context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) barWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        // In dp this is 42 - 16 - 10 = 16.
        layoutParams.topMargin = (int) (meterTop - tickHeight - labelGap);
        addView(barView, layoutParams);

        valueText = new PFTextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        valueText.setText("?");
        valueText.setGravity(Gravity.RIGHT);
        // The label has the same 40 dp width as the tick view and shares its animation. With right
        // gravity, the text ends at the tick, which is drawn at the tick view's right edge.
        layoutParams = new RelativeLayout.LayoutParams((int) (40 * density), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = (int) labelTopMargin;
        this.addView(valueText, layoutParams);

    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is barHeight tall and sits barBottomMargin above the view's bottom.
        int top = (int) (getHeight() - barHeight - barBottomMargin);
        int bottom = (int) (top + barHeight);

        // draw the bar
        canvas.drawRect(new RectF(0, top, getWidth() * 1000 / maxScale, bottom), redPaint);
        canvas.drawRect(new RectF(getWidth() * 1000 / maxScale, top, getWidth() * 1400 / maxScale, bottom), yellowPaint);
        canvas.drawRect(new RectF(getWidth() * 1400 / maxScale, top, getWidth(), bottom), greenPaint);

        // The bar is painted before super.draw so the tick and label draw on top of it.
        super.draw(canvas);
    }

    public void setAccuracyToUnknown() {
        showAccuracy(unknownValue);
    }

    public void setAccuraryInMeters(int meters) {
        showAccuracy(meters);
    }

}
