package unnamed;

/**
 * Converts whole meters and feet for the elevation inputs, rounding to the nearest unit; e.g.
 * 70000 ft gives 21336 m and 100 m gives 328 ft.
 */
public final class UnitConverter {
    public static final double METERS_PER_FOOT = 0.3048;

    private UnitConverter() {
    }

    public static int metersToFeet(int meters) {
        return (int) Math.round(meters / METERS_PER_FOOT);
    }

    public static int feetToMeters(int feet) {
        return (int) Math.round(feet * METERS_PER_FOOT);
    }
}
