/*
 * Sets a view's tooltip text. On API 26 and later it calls View.setTooltipText through the nested
 * class, and on older versions it falls back to AppCompat's TooltipCompat.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public abstract class TooltipSupport {
   public static void setTooltip(View view, CharSequence tooltipText) {
      if (Build.VERSION.SDK_INT >= 26) {
         Api26Impl.applyTooltip(view, tooltipText);
      } else {
         androidx.appcompat.widget.TooltipCompat.setTooltipText(view, tooltipText);
      }
   }

   public abstract static class Api26Impl {
      public static void applyTooltip(View view, CharSequence tooltipText) {
         view.setTooltipText(tooltipText);
      }
   }
}
