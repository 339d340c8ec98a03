/*
 * Reports whether the Paint's font can draw the given string, through Paint.hasGlyph.
 */
package unnamed;

import android.graphics.Paint;

public abstract class PaintUtils {
    public static boolean hasGlyph(Paint paint, String unescapedString) {
        return paint.hasGlyph(unescapedString);
    }
}
