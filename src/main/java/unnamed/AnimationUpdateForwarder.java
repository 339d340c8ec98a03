/*
 * Adapts a ValueAnimator update listener onto the static AnimationHost.onAnimationUpdate, passing
 * the stored host along with each frame's animator.
 */
package unnamed;

import android.animation.ValueAnimator;

/** Forwards an animation's per-frame update to its host. */
public final class AnimationUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationHost animationHost;

    public AnimationUpdateForwarder(AnimationHost animationHost) {
        this.animationHost = animationHost;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The handler is static, so the host travels as an argument.
        AnimationHost.onAnimationUpdate(animationHost, animator);
    }
}
