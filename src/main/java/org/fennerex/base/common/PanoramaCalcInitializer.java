package org.fennerex.base.common;

import org.fennerex.base.jni.PanoramaCalcNativeLib;

/**
 * Per-activity set-up of the panorama calculation and the tile grid the peak files are indexed
 * by: tiles of a quarter degree, x counted from 180°W, y from 90°S.
 */
public final class PanoramaCalcInitializer {
    public static final int TILES_PER_DEGREE = 4;

    private PanoramaCalcInitializer() {
    }

    /** Clears the focus a previous activity left. */
    public static void initialize(PanoramaCalcNativeLib calc) {
        calc.clearEntryFocus();
    }

    public static int getTileX(CoordinateText c) {
        return tileX(c.getLongitude());
    }

    public static int getTileY(CoordinateText c) {
        return tileY(c.getLatitude());
    }

    public static int tileX(double longitude) {
        return (int) Math.floor((longitude + 180.0) * TILES_PER_DEGREE);
    }

    public static int tileY(double latitude) {
        return (int) Math.floor((latitude + 90.0) * TILES_PER_DEGREE);
    }
}
