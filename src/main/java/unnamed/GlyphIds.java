/*
 * Static wrapper that returns the glyph id at index i.
 */
package unnamed;

import android.graphics.text.PositionedGlyphs;

public abstract class GlyphIds {
    public static int getGlyphId(PositionedGlyphs g, int i) {
        return g.getGlyphId(i);
    }
}
