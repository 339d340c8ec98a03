package unnamed;

import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
   public static WindowInsets inset(WindowInsets insets, int left, int top, int right, int bottom) {
      return insets.inset(left, top, right, bottom);
   }
}
