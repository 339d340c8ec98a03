package unnamed;

import java.io.Serializable;
import java.util.Locale;

/**
 * A latitude/longitude point in decimal degrees. The other names the code uses for it
 * (GeoLocation, Coordinate) are this class.
 */
public class GeoPoint implements Serializable {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * LocationInfo's default instance holds -Float.MAX_VALUE for both values, which is not valid.
     */
    public boolean isValid() {
        return this.latitude >= -90.0 && this.latitude <= 90.0 && this.longitude >= -180.0 && this.longitude <= 180.0;
    }

    /**
     * Decimal degrees with hemisphere letters, as CoordinateFormat writes them, for example
     * "46.50000°N, 7.90000°E".
     */
    @Override
    public String toString() {
        return CoordinateFormat.formatPair(this.latitude, this.longitude, true, AppSettings.CoordinateFormat.decimal);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        return Double.compare(p.latitude, this.latitude) == 0 && Double.compare(p.longitude, this.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.latitude) * 31 + Double.hashCode(this.longitude);
    }
}
