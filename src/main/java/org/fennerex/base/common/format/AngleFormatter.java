package org.fennerex.base.common.format;

/** Elevation texts of the viewpoint tab and the metre/feet conversion. */
public final class AngleFormatter {
    private AngleFormatter() {
    }

    public static int metersToFeet(int meters) {
        return (int) Math.round(meters * 3.28084);
    }

    public static String formatElevation(int meters) {
        return UnitFormatter.formatMain(meters);
    }

    public static String formatElevationOffset(int meters) {
        return UnitFormatter.formatSub(meters);
    }
}
