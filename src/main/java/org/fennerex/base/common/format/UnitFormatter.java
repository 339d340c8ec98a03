package org.fennerex.base.common.format;

import java.util.Locale;

import org.fennerex.base.settings.DeviceCapabilities;

import unnamed.AppSettings;

/** Elevations, distances and directions in the unit of the settings. */
public final class UnitFormatter {
    private UnitFormatter() {
    }

    private static boolean imperial() {
        return DeviceCapabilities.getDistanceUnit() == AppSettings.DistanceUnit.imperial;
    }

    /** An elevation, e.g. "3089 m" or "10135 ft". */
    public static String formatMain(int meters) {
        return imperial() ? String.format(Locale.US, "%d ft", AngleFormatter.metersToFeet(meters))
                : String.format(Locale.US, "%d m", meters);
    }

    /** An elevation offset, e.g. "+20 m". */
    public static String formatSub(int meters) {
        return imperial() ? String.format(Locale.US, "%+d ft", AngleFormatter.metersToFeet(meters))
                : String.format(Locale.US, "%+d m", meters);
    }

    /** A distance, e.g. "12.3 km" or "7.6 mi". */
    public static String formatDistance(int meters) {
        return imperial() ? String.format(Locale.US, "%.1f mi", meters / 1609.344)
                : String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    /** A direction in whole degrees, 0 to 359, e.g. "245°". */
    public static String formatDirection(float azimuth) {
        int d = Math.round(azimuth) % 360;
        if (d < 0)
            d += 360;
        return String.format(Locale.US, "%d\u00B0", d);
    }
}
