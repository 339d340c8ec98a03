/*
 * Works out padding and safe areas from window insets that combine system bars, display cutouts
 * and the on-screen keyboard. applyEdgeInsets sets a view's left and top padding from the current
 * window metrics and keeps it updated through an insets listener. getSafeInsets widens each side
 * of those insets to clear the rounded screen corners, using getRoundedCornerInset for each
 * corner.
 */
package unnamed;

import android.graphics.Insets;
import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

public abstract class WindowInsetsHelper {
   /**
    * Returns the insets reduced by the given amounts on each side.
    */
   public static WindowInsets inset(WindowInsets insets, int left, int top, int right, int bottom) {
      return insets.inset(left, top, right, bottom);
   }


  public static void applyEdgeInsets(final WindowManager wm, final View v) {
    // Below API 33 the view is left untouched.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      WindowMetrics metrics = wm.getCurrentWindowMetrics();
      WindowInsets insets = metrics.getWindowInsets();
      Insets systemBars = insets.getInsets(
          WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());
      // Applied at once from the current metrics, before any insets dispatch arrives; right and
      // bottom padding are set to 0.
      v.setPadding(systemBars.left, systemBars.top, 0, 0);
      v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
          final Insets systemBars = insets.getInsets(
                WindowInsets.Type.systemBars() |
                    WindowInsets.Type.displayCutout() |
                    WindowInsets.Type.ime());
          v.setPadding(systemBars.left, systemBars.top, 0, 0);
          // Returned unconsumed, so child views still receive them.
          return insets;
        }
      });
    }
  }

  // Inset that keeps content clear of a rounded corner: radius * (1 - 1/sqrt(2))
  public static int getRoundedCornerInset(final WindowInsets insets, int position)
  {
    // A null corner gives an inset of 0.
    RoundedCorner rc = insets.getRoundedCorner(position);
    if (rc == null) {
      return 0;
    }
    // The factor is about 0.2929, so a 48 px radius needs ceil(14.06) = 15 px.
    double factor = 1.0f - (1.0f / Math.sqrt(2.0f));
    return (int)Math.ceil(factor * (double)rc.getRadius());
  }

  public static Insets getSafeInsets(final WindowInsets insets) {
    Insets systemBars = insets.getInsets(
        WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());

    int topLeft = getRoundedCornerInset(insets, RoundedCorner.POSITION_TOP_LEFT);
    int topRight = getRoundedCornerInset(insets, RoundedCorner.POSITION_TOP_RIGHT);
    int bottomLeft = getRoundedCornerInset(insets, RoundedCorner.POSITION_BOTTOM_LEFT);
    int bottomRight = getRoundedCornerInset(insets, RoundedCorner.POSITION_BOTTOM_RIGHT);

    // Each side takes the largest of its system-bar inset and its two corner insets; for example,
    // a left bar of 0, a top-left of 15 and a bottom-left of 10 give 15.
    int safeLeft = Math.max(systemBars.left, Math.max(topLeft, bottomLeft));
    int safeTop = Math.max(systemBars.top, Math.max(topLeft, topRight));
    int safeRight = Math.max(systemBars.right, Math.max(topRight, bottomRight));
    int safeBottom = Math.max(systemBars.bottom, Math.max(bottomLeft, bottomRight));

    return Insets.of(safeLeft, safeTop, safeRight, safeBottom);
  }
}
