package unnamed;

import androidx.core.content.ContextCompat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The decorative animation at the top of an ExpandableToggle: rings that grow from the centre and
 * fade. It runs while the view is attached; each frame arrives through
 * ValueAnimatorUpdateListener.
 */
public class AnimatedView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float progress;

    public AnimatedView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtils.dpToPx(context, 2));
        paint.setColor(ContextCompat.getColor(context, ColorIds.accent));
    }

    public static void onAnimatorUpdate(AnimatedView view, ValueAnimator animator) {
        view.progress = (Float) animator.getAnimatedValue();
        view.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimatorUpdateListener(this));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Three rings a third of a cycle apart; each fades as it grows.
        for (int i = 0; i < 3; i++) {
            float t = (progress + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1f - t)));
            canvas.drawCircle(cx, cy, maxRadius * t, paint);
        }
    }
}
