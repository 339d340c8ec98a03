/*
 * Returns the bounding rectangles that the insets report for a type mask.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.List;

public abstract class BoundingRectsHelper {
  public static List getBoundingRects(WindowInsets insets, int typeMask) {
    return insets.getBoundingRects(typeMask);
  }
}
