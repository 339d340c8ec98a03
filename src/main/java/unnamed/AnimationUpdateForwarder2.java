/*
 * Passes every ValueAnimator frame update, together with the AnimationHost given at construction,
 * to AnimationHost's static handleAnimatorUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimationUpdateForwarder2 implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationHost owner;

    public AnimationUpdateForwarder2(AnimationHost animationHost) {
        this.owner = animationHost;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        AnimationHost.handleAnimatorUpdate(this.owner, valueAnimator);
    }
}
