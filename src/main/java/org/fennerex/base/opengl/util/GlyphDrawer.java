/*
 * Rasterizes single glyphs into one-byte-per-pixel alpha bitmaps and fills a caller-supplied int
 * array with their placement, using the slots listed above renderGlyph. Codepoints go through
 * renderGlyph, which draws with the default, bold or icon typeface, and rasterizeGlyph copies that
 * bitmap into a direct, native-ordered buffer. rasterizeGlyphId does the same for a glyph id in a
 * font taken from the shared fontList. loadIconFont must have run before icon codepoints can use
 * the icon typeface.
 */
package org.fennerex.base.opengl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.FontGlyphBounds;

public class GlyphDrawer {
	public static Typeface iconTypeface;
	public static final List fontList = new ArrayList();
	public static final Map fontMap = new HashMap();

	/**
	 * Repeated calls do nothing once the typeface is loaded; a null context leaves iconTypeface
	 * null, so a later call with a context can still load it.
	 */
	public static void loadIconFont(Context context) {
		// load the icon font once
		if ((iconTypeface == null) && (context != null)) {
			iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "icomoon.ttf"));
		}
	}

	/*
	 * rendering to a Bitmap
	 *
	 * metrics:
	 * 0 - glyph width
	 * 1 - glyph height
	 * 2 - glyph drawing offset in x
	 * 3 - glyph drawing offset in y
	 * 4 - glyph drawing increment in x (advance)
	 * 5 - font ascent
	 * 6 - bitmap row bytes
	 */
	public static Bitmap renderGlyph(int codepoint, boolean isBold, float fontSize, int[] metrics) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Codepoints 0xE900 to 0xE910 inclusive use the icon typeface only after loadIconFont;
		// until then they are drawn with the default typefaces like any other character.
		if (codepoint>=0xE900 && codepoint<=0xE910 && iconTypeface!=null) {
			paint.setTypeface(iconTypeface);
		} else {
			paint.setTypeface((isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT));
		}
		paint.setTextSize(fontSize);
		paint.setColor(Color.BLACK);
		String text=new String(Character.toChars(codepoint));

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float advance = paint.measureText(text);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float left = bounds.left;
		float top = bounds.top;
		int width = bounds.width();
		int height = bounds.height();

		// Advance and ascent are filled before the empty checks, so a space still moves the pen
		// and reports the line ascent.
		metrics[4] = (int)Math.round(advance);
		metrics[5] = (int)Math.round(-fontMetrics.ascent);

		if (Character.isWhitespace(codepoint) || Character.isSpaceChar(codepoint)) {
			metrics[0] = 0;
			metrics[1] = 0;
			metrics[2] = 0;
			metrics[3] = 0;
			metrics[6] = 0;
			return null;
		}

		if ((width<=0) || (height<=0)) {
			metrics[0] = 0;
			metrics[1] = 0;
			metrics[2] = 0;
			metrics[3] = 0;
			metrics[6] = 0;
			return null;
		}
		Bitmap glyphBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		Canvas glyphCanvas = new Canvas(glyphBitmap);
		Path path = new Path();
		// Shifting the path by (-left, -top) puts the ink box's top-left at pixel (0,0); e.g.
		// bounds with left 1, top -12, width 8 and height 15 give an 8x15 bitmap with metrics[2]=1
		// and metrics[3]=12.
		paint.getTextPath(text, 0, text.length(), -left, -top, path);
		glyphCanvas.drawPath(path, paint);

		metrics[0] = width;
		metrics[1] = height;
		metrics[2] = (int)left;
		metrics[3] = (int)-top;
		// ALPHA_8 stores one byte per pixel, but a row can hold more bytes than the width, so
		// readers must step rows by this value.
		metrics[6] = glyphBitmap.getRowBytes();
		return glyphBitmap;
	}

	public static Font getFontAt(int fontId) {
		synchronized(GlyphDrawer.class) {
			if ((fontId >= 0) && (fontId < fontList.size()))
				return (Font) fontList.get(fontId);
		}
		return null;
	}

	// shaping is supported as of API 31
	@SuppressWarnings("unused")
	public static boolean isShapingSupported() {
		return Build.VERSION.SDK_INT >= 31;
	}

	@SuppressWarnings("unused")
	public static float measureTextAdvance(String shapedText, float fontSize) {
		// A fresh Paint keeps its default typeface, so neither bold nor the icon typeface applies,
		// and the width is returned unrounded, unlike metrics[4].
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		return paint.measureText(shapedText, 0, shapedText.length());
	}

	@SuppressWarnings("unused")
	public static ByteBuffer rasterizeGlyph(int codepoint, boolean isBold, float fontSize, int[] metrics) {
		Bitmap glyphBitmap = renderGlyph(codepoint, isBold, fontSize, metrics);
		if (glyphBitmap == null)
			return null;

		// The capacity is rowBytes times height, the byte count that copyPixelsToBuffer writes for
		// this bitmap.
		ByteBuffer compactBuffer = ByteBuffer.allocateDirect(metrics[6] * metrics[1]).order(ByteOrder.nativeOrder());
		glyphBitmap.copyPixelsToBuffer(compactBuffer);
		// The pixels now live in the buffer, so the bitmap is released at once; rewind undoes the
		// position the copy advanced, so readers start at byte zero.
		glyphBitmap.recycle();
		compactBuffer.rewind();
		return compactBuffer;
	}

	// rendering to a Bitmap ByteBuffer for a cached font/glyphId
	public static ByteBuffer rasterizeGlyphId(int fontId, int glyphId, float fontSize, int[] metrics) {
		//metrics may not be all zero initially, so make sure to initialize it before processing
		Arrays.fill(metrics, 0);
		Font font = getFontAt(fontId);
		if (null == font)
			return null;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(fontSize);
		paint.setColor(Color.BLACK);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		RectF boundsF = new RectF();
		// The returned value becomes the advance, and boundsF is then read as the glyph's ink box
		// relative to the pen origin.
		float advance = FontGlyphBounds.measure(font, glyphId, paint, boundsF);

		metrics[4] = Math.round(advance);
		metrics[5] = Math.round(-fontMetrics.ascent);

		// Flooring the top-left and taking the ceiling of the bottom-right grows the box to whole
		// pixels: bounds (-0.5, -10.2, 6.3, 2.1) give left -1, top -11, width 7+1=8 and height
		// 3+11=14.
		int left = (int)Math.floor(boundsF.left);
		int top = (int)Math.floor(boundsF.top);
		int width = (int)Math.ceil(boundsF.right) - left;
		int height = (int)Math.ceil(boundsF.bottom) - top;
		// On this return only advance and ascent are set; the other slots keep the zeros from the
		// fill above.
		if (boundsF.isEmpty() || width <= 0 || height <= 0)
			return null;

		Bitmap glyphBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		Canvas glyphCanvas = new Canvas(glyphBitmap);
		unnamed.GlyphDrawer.drawGlyphs(glyphCanvas, new int[]{glyphId}, 0, new float[]{-left, -top}, 0, 1, font, paint);

		metrics[0] = width;
		metrics[1] = height;
		metrics[2] = (int)left;
		metrics[3] = (int)-top;
		metrics[6] = glyphBitmap.getRowBytes();
		ByteBuffer compactBuffer = ByteBuffer.allocateDirect(metrics[6] * height).order(ByteOrder.nativeOrder());
		glyphBitmap.copyPixelsToBuffer(compactBuffer);
		glyphBitmap.recycle();
		compactBuffer.rewind();
		return compactBuffer;
	}

}
