/*
 * Static entry points into native code for provoking a crash, reading build info, resolving
 * download URLs, parsing coordinate text and mercator tile math. The only Java logic unpacks a
 * GeoBounds for the tile lookup.
 */
package org.fennerex.base.jni;

import unnamed.GeoBounds;

public abstract class JniCommon {

    /**
     * Provokes a native crash.
     */
    public static native void provokeNdkCrash();
    /**
     * Returns information about the compiled version.
     * @return Compile info string
     */
    public static native String compileInfo();

    public static native String downloadResolveUrl(String url, String token);

    public static native double[] parseCoordinateStr(String value);
    public static native long[] mercatorTilesByHashes(int zoomLevel, double northLat, double westLng, double southLat, double eastLng);
    /**
     * Passes the bounds in north, west, south, east order to match the native parameter list.
     */
    public static long[] mercatorTilesForBounds(int zoomLevel, GeoBounds bounds) {
        return mercatorTilesByHashes(zoomLevel, bounds.getNorth(), bounds.getWest(), bounds.getSouth(), bounds.getEast());
    }

    public static native double[] mercatorTileBoundsByValues(long val);
}
