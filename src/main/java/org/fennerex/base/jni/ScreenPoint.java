package org.fennerex.base.jni;

import org.fennerex.base.ScreenMetrics;

/**
 * The azimuth range (whole degrees, x from, y to) the panorama shows at a horizontal scroll
 * position and zoom, widened on each side by marginPercent of its width. Scroll x 0 faces 180
 * degrees; the full circle is 256 * 2^zoom pixels wide.
 */
public class ScreenPoint {
    public final int x;
    public final int y;

    public ScreenPoint(int scrollX, int zoom, int marginPercent) {
        int mapSize = 256 * (1 << zoom);
        float center = scrollX * 360.0f / mapSize + 180.0f;
        float half = ScreenMetrics.width * 180.0f / mapSize;
        half += half * marginPercent / 100.0f;
        if (half > 180.0f)
            half = 180.0f;
        x = (int) Math.floor(center - half);
        y = (int) Math.ceil(center + half);
    }

    /** The azimuth (0..360) at the centre of the view. */
    public static float azimuthAt(int scrollX, int zoom) {
        int mapSize = 256 * (1 << zoom);
        float a = (scrollX * 360.0f / mapSize + 180.0f) % 360.0f;
        return a < 0 ? a + 360.0f : a;
    }

    /** Pixels per degree at the zoom. */
    public static float pixelsPerDegree(int zoom) {
        return 256 * (1 << zoom) / 360.0f;
    }
}
