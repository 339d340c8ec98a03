/*
 * Static helper that returns one glyph's y coordinate from PositionedGlyphs.
 */
package unnamed;

import android.graphics.text.PositionedGlyphs;

public abstract class GlyphUtils2 {
   public static final float getGlyphY(PositionedGlyphs glyphs, int index) {
      return glyphs.getGlyphY(index);
   }
}
