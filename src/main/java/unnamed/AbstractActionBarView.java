package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

public abstract class AbstractActionBarView extends ViewGroup {
    public final ViewVisibilityListener visibilityListener = new ViewVisibilityListener();
    public ActionMenuPresenter actionMenuPresenter;
    public int contentHeight;
    public ActionMenuView menuView;
    public final Context themedContext;
    // Animated this view alpha
    public AnimatorUpdateDispatcher currentAnimation;
    public boolean touchIgnored;
    public boolean hoverIgnored;

    public AbstractActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedValue tv = new TypedValue();
        // A zero resource id falls back to the unwrapped context.
        if (context.getTheme().resolveAttribute(AttrIds2.popupTheme, tv, true) && tv.resourceId != 0) {
            themedContext = new ContextThemeWrapper(context, tv.resourceId);
        } else {
            themedContext = context;
        }
    }

    /**
     * Example: position 100 and offset 20 give 80 when reverse is true and 120 otherwise.
     */
    public static int offsetPosition(int position, int offset, boolean reverse) {
        return (reverse) ? position - offset : position + offset;
    }

    public int measureChildAndGetRemaining(View child, int parentWidth,
                                           int parentHeightMeasureSpec, int spacing) {
        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                parentHeightMeasureSpec);
        // Clamped at zero. Width 300, child 250 and spacing 60 give 0 rather than -10.
        return Math.max(0, parentWidth - child.getMeasuredWidth() - spacing);
    }

    /**
     * Utility method to position a child view, centered in the given parent height and horizontally
     * offset within the parent. Returns the width consumed by the child, negated when laid out to
     * the left.
     *
     * @param child      child view to position
     * @param position   position to offset laid out child relative to parent
     * @param y          y position of the parent area
     * @param height     height of the parent area
     * @param leftOrRight true to offset to the left, false to offset to the right
     * @return the measured width of the positioned child, negated when offset to the left
     */
    public int positionChild(View child, int position, int y, int height, boolean leftOrRight) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Centres vertically. For height 56 and child height 40, the top is y + 8. An odd gap
        // rounds down.
        int childTop = y + (height - childHeight) / 2;

        if (leftOrRight) {
            child.layout(position - childWidth, childTop, position, childTop + childHeight);
        } else {
            child.layout(position, childTop, position + childWidth, childTop + childHeight);
        }

        return leftOrRight ? -childWidth : childWidth;
    }

    /**
     * Controls the animated transition from one visibility state to another.
     *
     * @param visibility The visibility to progress toward, one of {@link View#VISIBLE},
     * {@link View#INVISIBLE}, {@link View#GONE}.
     * @param duration The length of time to run the transition.
     */
    public AnimatorUpdateDispatcher animateVisibility(int visibility, long duration) {
        // Cancelling first makes the earlier animation's end callback skip, so it cannot apply a
        // stale visibility.
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (visibility == VISIBLE) {
            if (getVisibility() != VISIBLE) {
                // Fading in starts from transparent only when the view was hidden, so a bar that
                // is already visible does not flash.
                setAlpha(0f);
            }

            final AnimatorUpdateDispatcher anim = ViewAnimations.animate(this).alpha(1f);
            anim.setDuration(duration);
            // The listener is shared, so only the most recent animation is tracked as
            // currentAnimation along with its target visibility.
            anim.setListener(visibilityListener.configure(anim, visibility));
            return anim;
        } else {
            final AnimatorUpdateDispatcher anim = ViewAnimations.animate(this).alpha(0f);
            anim.setDuration(duration);
            anim.setListener(visibilityListener.configure(anim, visibility));
            return anim;
        }
    }

    /**
     * While an animation runs, this reports the target visibility rather than the current one.
     */
    public int getAnimatedVisibility() {
        if (currentAnimation != null) {
            return visibilityListener.startVisibility;
        }
        return getVisibility();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The bar height is re-read from the theme because a configuration change can alter
        // actionBarHeight. It is 0 when unset.
        TypedArray a = getContext().obtainStyledAttributes(null, StyleableIds.actionBar,
                AttrIds2.actionBarStyle, 0);
        setContentHeight(a.getLayoutDimension(StyleableIds.actionBarHeight, 0));
        a.recycle();

        if (actionMenuPresenter != null) {
            actionMenuPresenter.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Sets the height of the bar's content.
     *
     * @param height the content height
     */
    public abstract void setContentHeight(int height);

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        // Same scheme as onTouchEvent, with a hover sequence running from ENTER to EXIT.
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverIgnored = false;
        }

        if (!hoverIgnored) {
            boolean handled = super.onHoverEvent(ev);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                hoverIgnored = true;
            }
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            hoverIgnored = false;
        }

        return true;
    }

    /**
     * Always consumes the event, so touches never reach views underneath. If super ignores DOWN,
     * the rest of that gesture is not passed on until UP or CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchIgnored = false;
        }

        if (!touchIgnored) {
            boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                touchIgnored = true;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchIgnored = false;
        }

        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        // Clear the current visibility animation when someone directly calls this method
        if (visibility != getVisibility()) {
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    // Class to animate to a new visibility
    public class ViewVisibilityListener implements ViewAnimatorListener {
        public boolean cancelled = false;

        public int startVisibility;

        @Override
        public void onAnimationCancel(View view) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            // A cancelled run leaves currentAnimation and the visibility to whoever cancelled it.
            if (cancelled) return;

            currentAnimation = null;
            // Calling super bypasses the override, which would otherwise cancel this animation.
            AbstractActionBarView.super.setVisibility(startVisibility);
        }

        @Override
        public void onAnimationStart(View view) {
            // Visible during the run so both fade directions are drawn. The flag is reset because
            // the listener is reused.
            AbstractActionBarView.super.setVisibility(VISIBLE);
            cancelled = false;
        }

        public ViewVisibilityListener configure(final AnimatorUpdateDispatcher set, int visibility) {
            currentAnimation = set;
            startVisibility = visibility;
            return this;
        }
    }
}
