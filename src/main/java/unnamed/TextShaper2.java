/*
 * Thin static wrapper that shapes one text run by passing every argument unchanged to
 * TextRunShaper, returning positioned glyphs for the given paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;

public abstract class TextShaper2 {
    public static PositionedGlyphs shapeRun(char[] text, int start, int count, int contextStart, int contextCount, float x, float y, boolean isRtl, Paint paint) {
        return TextRunShaper.shapeTextRun(text, start, count, contextStart, contextCount, x, y, isRtl, paint);
    }
}
