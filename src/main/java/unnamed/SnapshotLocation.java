package unnamed;

import android.location.Location;

/**
 * Where a camera snapshot was taken, as far as the native snapshot call needs it: the GPS
 * altitude and the horizontal accuracy. -1 marks a missing value, as LocationHelper.sendLocation
 * does for location updates.
 */
public class SnapshotLocation {
    /**
     * Stands in for a snapshot without any location.
     */
    public static final SnapshotLocation DEFAULT = new SnapshotLocation(-1.0d, -1.0f);

    public double altitude;
    public float accuracy;

    public SnapshotLocation(double altitude, float accuracy) {
        this.altitude = altitude;
        this.accuracy = accuracy;
    }

    public SnapshotLocation(Location location) {
        this(location.hasAltitude() ? location.getAltitude() : -1.0d, location.hasAccuracy() ? location.getAccuracy() : -1.0f);
    }

    public double getAltitude() {
        return this.altitude;
    }
}
