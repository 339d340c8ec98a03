/*
 * Holds a fixed latitude/longitude box as four final fields set once by the constructor, and hands
 * out the same corners under several accessor names: min/max, getMin/getMax with Lon, and
 * north/south/west/east. contains tests a point against all four edges, and toString prints the
 * values in constructor order.
 */
package unnamed;

import java.util.Locale;

/**
 * A latitude/longitude box: the one box class that the code also calls MapBounds and
 * BoundingBox. Built from (minLat, minLng, maxLat, maxLng); south is minLat, west is minLng.
 */
public class GeoBounds {
    public final double minLat;
    public final double minLng;
    public final double maxLat;
    public final double maxLng;

    /**
     * Argument order is south, west, north, east; nothing here checks that a minimum is below its
     * maximum.
     */
    public GeoBounds(double minLat, double minLng, double maxLat, double maxLng) {
        this.minLat = minLat;
        this.minLng = minLng;
        this.maxLat = maxLat;
        this.maxLng = maxLng;
    }

    public double minLat() {
        return this.minLat;
    }

    public double minLng() {
        return this.minLng;
    }

    public double maxLat() {
        return this.maxLat;
    }

    public double maxLng() {
        return this.maxLng;
    }

    public double getMinLat() {
        return this.minLat;
    }

    public double getMinLon() {
        return this.minLng;
    }

    public double getMaxLat() {
        return this.maxLat;
    }

    public double getMaxLon() {
        return this.maxLng;
    }

    public double getNorth() {
        return this.maxLat;
    }

    public double getSouth() {
        return this.minLat;
    }

    public double getWest() {
        return this.minLng;
    }

    public double getEast() {
        return this.maxLng;
    }

    /**
     * Edges count as inside: box (46, 7, 47, 8) contains point (47, 7.5).
     */
    public boolean contains(GeoPoint point) {
        return point.getLatitude() >= this.minLat && point.getLatitude() <= this.maxLat
                && point.getLongitude() >= this.minLng && point.getLongitude() <= this.maxLng;
    }

    @Override
    public String toString() {
        // Locale.US keeps a dot as the decimal sign; %f gives six decimals, as in "[46.000000,
        // 7.000000, 47.000000, 8.000000]".
        return String.format(Locale.US, "[%f, %f, %f, %f]", this.minLat, this.minLng, this.maxLat, this.maxLng);
    }
}
