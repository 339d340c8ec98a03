/*
 * Static pass-through to Canvas.drawGlyphs. It draws glyphCount glyphs, starting at the given
 * offsets into glyphIds and positions, with the given font and paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.fonts.Font;

public abstract class GlyphDrawer {
   public static void drawGlyphs(Canvas canvas, int[] glyphIds, int glyphIdOffset, float[] positions, int positionOffset, int glyphCount, Font font, Paint paint) {
      canvas.drawGlyphs(glyphIds, glyphIdOffset, positions, positionOffset, glyphCount, font, paint);
   }
}
