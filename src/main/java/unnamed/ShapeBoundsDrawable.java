/*
 * Drawable that keeps a bounds rectangle in its ShapeDrawableState and draws its shape with that
 * rectangle cut out. Every factory path ends in wrapState, so instances are ClippedShapeDrawable.
 * setBounds and its variants write into the state's RectF and invalidate only when a side changes,
 * and the state's newDrawable builds another drawable over that same state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public abstract class ShapeBoundsDrawable extends ShapeDrawableBase {
    public ShapeDrawableState state;

    public static ShapeBoundsDrawable createFromState(ShapeDrawableState state) {
        return wrapState(state);
    }

    public static ShapeBoundsDrawable fromShapeModel(sx1 model) {
        // A null model is replaced by a new sx1, and the bounds start as an empty RectF, so
        // drawing is not cut out until bounds are set.
        if (model == null) {
            model = new sx1();
        }

        return wrapState(new ShapeDrawableState(model, new RectF()));
    }

    public ShapeBoundsDrawable(ShapeDrawableState state) {
        super(state);
        this.state = state;
    }

    public static ShapeBoundsDrawable wrapState(ShapeDrawableState state) {
        return new ShapeBoundsDrawable.ClippedShapeDrawable(state);
    }


    public void resetBounds() {
        this.setBounds(0.0F, 0.0F, 0.0F, 0.0F);
    }

    public void setBounds(float left, float top, float right, float bottom) {
        // Invalidates only when a side differs, so calling setBounds(0, 0, 10, 10) twice triggers
        // one redraw.
        if (left != ShapeDrawableState.getBounds(this.state).left || top != ShapeDrawableState.getBounds(this.state).top || right != ShapeDrawableState.getBounds(this.state).right || bottom != ShapeDrawableState.getBounds(this.state).bottom) {
            ShapeDrawableState.getBounds(this.state).set(left, top, right, bottom);
            this.invalidateSelf();
        }
    }

    public void setBoundsFrom(RectF rect) {
        this.setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public Drawable mutate() {
        // The copy constructor reuses the source's RectF, so after mutate this drawable and the
        // one it came from still share one bounds object.
        this.state = new ShapeDrawableState(this.state);
        return this;
    }

    public boolean isEmptyBounds() {
        // Returns true when the bounds rectangle is not empty.
        return !ShapeDrawableState.getBounds(this.state).isEmpty();
    }

    public static class ClippedShapeDrawable extends ShapeBoundsDrawable {
        public ClippedShapeDrawable(ShapeBoundsDrawable.ShapeDrawableState state) {
            super(state);
        }

        // Draws everything outside the bounds rectangle, or everything when it is empty.
        @Override
        public void drawContent(Canvas canvas) {
            if (ShapeDrawableState.getBounds(state).isEmpty()) {
                super.drawContent(canvas);
            } else {
                // save and restore keep the cut-out clip from affecting later drawing on the same
                // canvas.
                canvas.save();
                // API 26 and up use OutlineClipCompat.clipOut, while older levels clip with
                // Region.Op.DIFFERENCE; both keep only the area outside the rectangle.
                if (Build.VERSION.SDK_INT >= 26) {
                    OutlineClipCompat.clipOut(canvas, ShapeDrawableState.getBounds(state));
                } else {
                    canvas.clipRect(ShapeDrawableState.getBounds(state), Region.Op.DIFFERENCE);
                }
                super.drawContent(canvas);
                canvas.restore();
            }
        }
    }

    public static final class ShapeDrawableState extends State {
        public final RectF bounds;

        public ShapeDrawableState(sx1 model, RectF bounds) {
            super(model, null);
            this.bounds = bounds;
        }

        public ShapeDrawableState(ShapeBoundsDrawable.ShapeDrawableState other) {
            super(other);
            this.bounds = other.bounds;
        }

        public static RectF getBounds(ShapeBoundsDrawable.ShapeDrawableState state) {
            return state.bounds;
        }

        @Override
        public Drawable newDrawable() {
            ShapeBoundsDrawable drawable = ShapeBoundsDrawable.createFromState(this);
            drawable.invalidateSelf();
            return drawable;
        }
    }
}
