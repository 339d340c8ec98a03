/*
 * Static helper returning the font used for the glyph at index in positioned glyphs.
 */
package unnamed;

import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;

public abstract class GlyphFontAccess {
    public static Font getFont(PositionedGlyphs pg, int index) {
        return pg.getFont(index);
    }
}
