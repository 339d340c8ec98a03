package org.fennerex.base.data.area;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.File;
import java.util.List;

import org.fennerex.base.model.AvailableAreaList;
import org.fennerex.base.model.DataArea;

import unnamed.GeoBounds;

/** The outline of a data area (its bounding box) and hit tests against it. */
public class AreaPolygons {
    private final double minLat;
    private final double minLng;
    private final double maxLat;
    private final double maxLng;

    public AreaPolygons(double minLat, double minLng, double maxLat, double maxLng) {
        this.minLat = minLat;
        this.minLng = minLng;
        this.maxLat = maxLat;
        this.maxLng = maxLng;
    }

    public double getMinLat() {
        return minLat;
    }

    public double getMinLng() {
        return minLng;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public double getMaxLng() {
        return maxLng;
    }

    public GeoBounds getBounds() {
        return new GeoBounds(minLat, minLng, maxLat, maxLng);
    }

    public boolean contains(double latitude, double longitude) {
        return latitude >= minLat && latitude <= maxLat && longitude >= minLng && longitude <= maxLng;
    }

    /**
     * Positive inside the area, -1 outside. Smaller areas give higher values, so where areas
     * overlap the most specific one wins.
     */
    public double hitTest(double latitude, double longitude) {
        if (!contains(latitude, longitude))
            return -1.0;
        double size = (maxLat - minLat) * (maxLng - minLng);
        return size <= 0 ? Double.MAX_VALUE : 1.0 / size;
    }

    /** Adds the outline of every area offered for download to polygons (as PolygonOptions). */
    public static void collect(File dataDir, List polygons) {
        for (DataArea area : new AvailableAreaList(dataDir).getAreas()) {
            AreaPolygons p = area.getPolygons();
            polygons.add(new PolygonOptions().add(new LatLng(p.minLat, p.minLng), new LatLng(p.minLat, p.maxLng),
                    new LatLng(p.maxLat, p.maxLng), new LatLng(p.maxLat, p.minLng)));
        }
    }
}
