/*
 * Static helper that returns the ColorStateList held by a ColorStateListDrawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorStateListDrawable;

public abstract class ColorStateListUtil {

  public static ColorStateList getColorStateList(ColorStateListDrawable colorStateListDrawable) {
    return colorStateListDrawable.getColorStateList();
  }
}
