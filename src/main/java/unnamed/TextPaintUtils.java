/*
 * Static wrapper for Paint.hasGlyph, telling whether the paint can draw the given string as a
 * glyph.
 */
package unnamed;

import android.graphics.Paint;

public abstract class TextPaintUtils {
  public static boolean hasGlyph(Paint paint, String str) {
    return paint.hasGlyph(str);
  }
}
