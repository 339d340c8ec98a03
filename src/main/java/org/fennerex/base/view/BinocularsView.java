/*
 * Shows a draggable view that masks what a BinocularsDrawer paints into two circular lenses and
 * overlays azimuth and elevation readouts in degrees. The first nonzero size change allocates a
 * two-circle mask bitmap plus buffer and result bitmaps and sets ready; until then only the labels
 * are drawn. Each frame clears the buffer to white, lets the drawer paint into it, copies it into
 * the result, and keeps only the pixels inside the circles through a DST_IN mask. Dragging shifts
 * the view's FrameLayout margins and reports the new margins to registered listeners, while setPos
 * updates the readouts.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.fennerex.base.Dimens;
import unnamed.FontConfig;

public class BinocularsView extends ImageView {

    private final int redColor = Color.rgb(255, 0, 0);
    /**
     * Nothing resets this once it is set, so the bitmaps keep the first nonzero size the view
     * receives.
     */
    private boolean ready = false;
    private Bitmap circleBitmap = null;
    private Bitmap bufferBitmap = null;
    private Canvas bufferCanvas = null;
    private Bitmap resultBitmap = null;
    private Canvas resultCanvas = null;
    private Paint textPaint;
    private Paint outlinePaint;
    private Paint maskPaint;
    // the following are used by the drag handling
    private float downX, downY;
    private FrameLayout.LayoutParams startParams;
    private ShapeDrawable background;
    private float azimuth = 0.0f;
    private float elevation = 0.0f;
    private ArrayList<PositionListener> listeners = new ArrayList<>();
    private BinocularsDrawer drawer;

    public BinocularsView(final Context context) {
        super(context);
        init(context);
    }

    public BinocularsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BinocularsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {

        drawer = new BinocularsDrawer();

        setClickable(true);

        textPaint = new Paint();
        textPaint.setColor(FontConfig.
labelColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Dimens.getLabelTextSize());

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(Dimens.getLabelTextSize());
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);

        if (FontConfig.
useRobotoFont) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
            textPaint.setTypeface(typeface);
            outlinePaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            outlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(redColor);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps destination pixels only where the source is opaque, so only the mask's
        // alpha matters, not its red color.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        background = new ShapeDrawable(new RectShape());
        background.getPaint().setColor(0xFF74AC23);
    }

    public final BinocularsDrawer getDrawer() {
        return this.drawer;
    }

    public final void addListener(final PositionListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.ready) {
            Canvas bc = this.bufferCanvas;
            // The buffer is filled with opaque white each frame, so the drawer paints onto a fresh
            // background.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.WHITE);
            bc.drawRect(0, 0, getWidth(), getHeight(), p);
            this.drawer.draw(bc);
            // Because the buffer is fully opaque, copying it overwrites the whole result, and the
            // result needs no separate clearing before the mask is applied.
            resultCanvas.drawBitmap(this.bufferBitmap, 0, 0, null);
            resultCanvas.drawBitmap(this.circleBitmap, 0, 0, maskPaint);
            canvas.drawBitmap(this.resultBitmap, 0, 0, null);
        }

        // The ImageView content is drawn over the masked scene and under the text.
        super.onDraw(canvas);

        // Rounds to the nearest whole degree; for example, 359.6 shows as "360°".
        String direction = String.format(Locale.US, "%d\u00B0", Math.round(this.azimuth));
        float x = (getWidth() - this.textPaint.measureText(direction)) / 2;
        // The azimuth label is centered horizontally by its measured width, with its baseline at
        // 76% of the height.
        float y = getHeight() * 0.76f;

        // The white stroke is drawn first and the fill on top, giving the text a light outline.
        canvas.drawText(direction, x, y, outlinePaint);
        canvas.drawText(direction, x, y, textPaint);

        String elevationStr = String.format(Locale.US, "%d\u00B0", Math.round(this.elevation));
        Rect bounds = new Rect();
        // The height of "A" centers the elevation text on the vertical midline: with height 200
        // and a 20 px glyph, the baseline is (200 + 20) / 2 = 110.
        this.textPaint.getTextBounds("A", 0, 1, bounds);
        x = getWidth() * 0.64f;
        y = (getHeight() + bounds.height()) / 2f;

        canvas.drawText(elevationStr, x, y, outlinePaint);
        canvas.drawText(elevationStr, x, y, textPaint);
    }

    @Override
    protected void onSizeChanged(final int newWidth, final int newHeight, final int oldWidth, final int oldHeight) {
        if (newWidth != 0 && newHeight != 0 && !this.ready) {
            // The drawer learns the size before the first frame that uses it.
            this.drawer.setSize(getWidth(), getHeight());
            this.circleBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas circleCanvas = new Canvas(this.circleBitmap);
            Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(redColor);
            circlePaint.setStyle(Paint.Style.FILL);
            // Each circle has a radius of 95% of half the height and sits half a height in from
            // the left or right edge. For a 400 × 200 view, the centers are (100, 100) and (300,
            // 100) with radius 95.
            float radius = ((getHeight() / 2f) * 0.95f);
            circleCanvas.drawCircle(getHeight() / 2, getHeight() / 2, radius, circlePaint);
            circleCanvas.drawCircle(getWidth() - getHeight() / 2, getHeight() / 2, radius, circlePaint);

            this.bufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.bufferCanvas = new Canvas(this.bufferBitmap);

            this.resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.resultCanvas = new Canvas(this.resultBitmap);
            this.ready = true;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                // getLayoutParams returns the live params object, so startParams changes along
                // with lp.
                this.startParams = (FrameLayout.LayoutParams) getLayoutParams();
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - this.downX;
                float dY = event.getY() - this.downY;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                // Each move adds the finger's offset from the grab point, since getX is measured
                // against the already-moved view. This keeps the grab point under the finger.
                lp.leftMargin = (int) (dX + this.startParams.leftMargin);
                lp.topMargin = (int) (dY + this.startParams.topMargin);
                setLayoutParams(lp);

                int x = lp.leftMargin;
                int y = lp.topMargin;
                // Margins change even before the bitmaps exist, but listeners are notified only
                // once ready is set.
                if (this.ready) {
                    for (PositionListener listener : this.listeners) {
                        listener.onPositionChanged(x, y);
                    }
                }
                invalidate();
                break;
        }

        // Passing the event up keeps the normal click handling enabled in init.
        return super.onTouchEvent(event);
    }

    public void setDrawer(BinocularsDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * Stores the angles shown by the readouts and requests a redraw.
     */
    public void setPos(final float azimuth, final float elevation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        invalidate();
    }

}
