/*
 * Static pass-through to TextRunShaper.shapeTextRun. It shapes count characters from start within
 * the given context range, at the given offset and direction, using paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;

public abstract class TextShaper {
   public static PositionedGlyphs shapeTextRun(CharSequence text, int start, int count, int contextStart, int contextCount, float xOffset, float yOffset, boolean isRtl, Paint paint) {
      return TextRunShaper.shapeTextRun(text, start, count, contextStart, contextCount, xOffset, yOffset, isRtl, paint);
   }
}
