/*
 * Measures one glyph of a Font with the given Paint, filling outRect with its bounds and returning
 * the call's float result.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.fonts.Font;

public abstract class FontGlyphBounds {
  public static float measure(Font font, int glyphIndex, Paint paint, RectF outRect) {
      return font.getGlyphBounds(glyphIndex, paint, outRect);
  }
}
