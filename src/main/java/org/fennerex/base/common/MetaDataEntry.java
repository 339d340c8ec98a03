package org.fennerex.base.common;

import java.util.Locale;

import org.fennerex.base.common.format.UnitFormatter;

/**
 * A peak (metadata entry) of the panorama calculation: its id, name, region names, position,
 * elevation and where it is seen from the viewpoint (distance in metres, azimuth and elevation
 * angle in degrees).
 */
public class MetaDataEntry {
    public int id;
    public String name;
    public String regionNames;
    public int elevation;
    public int distance;
    public float azimuth;
    public float elevationAngle;
    public double latitude;
    public double longitude;
    public boolean visible;

    public String getName() {
        return name;
    }

    public String getRegionNames() {
        return regionNames;
    }

    /** Elevation, distance from the viewpoint and direction, e.g. "4478 m, 12.3 km, 245°". */
    public String getDescription(CoordinateText viewpoint) {
        return String.format(Locale.US, "%s, %s, %s", UnitFormatter.formatMain(elevation),
                UnitFormatter.formatDistance(distance), UnitFormatter.formatDirection(azimuth));
    }

    /** The peak as a viewpoint (the goto button travels there). */
    public CoordinateText getViewpoint() {
        CoordinateText c = new CoordinateText(latitude, longitude);
        c.setName(name);
        c.setElevation(elevation);
        return c;
    }
}
