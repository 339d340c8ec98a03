/*
 * Static helper that returns the total advance width of a set of positioned glyphs.
 */
package unnamed;

import android.graphics.text.PositionedGlyphs;

public abstract class GlyphUtils {
    public static float advance(PositionedGlyphs glyphs) {
        return glyphs.getAdvance();
    }
}
