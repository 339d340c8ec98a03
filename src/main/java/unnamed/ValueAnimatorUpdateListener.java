/*
 * Forwards each animation update, with the stored owner and the animator, to the static
 * AnimatedView.onAnimatorUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ValueAnimatorUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
   public final AnimatedView owner;

    public ValueAnimatorUpdateListener(AnimatedView owner) {
        this.owner = owner;
    }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      AnimatedView.onAnimatorUpdate(this.owner, animator);
   }
}
