/*
 * Static pass-through that registers a listener for animator duration scale changes and returns
 * the platform's boolean result.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * Wrapper around {@code ValueAnimator#registerDurationScaleChangeListener()}.
 */
public abstract class DurationScaleHelper {

  public static boolean registerListener(ValueAnimator.DurationScaleChangeListener durationScaleChangeListener) {
    return ValueAnimator.registerDurationScaleChangeListener(durationScaleChangeListener);
  }
}
