/*
 * Returns the current interpolated progress of a window insets animation.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public abstract class InsetsAnimationHelper {
  public static float getInterpolatedFraction(WindowInsetsAnimation animation) {
    return animation.getInterpolatedFraction();
  }
}
