/*
 * Forwards each animation frame to ViewAnimator.animate with the stored target and view, so one
 * static routine updates the view from the animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final AnimatorTarget target;
  public final View view;

  public ViewAnimatorUpdateListener(AnimatorTarget target, View view) {
    this.target = target;
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    ViewAnimator.animate(target, view, animation);
  }
}
