package unnamed;

import org.osmdroid.views.overlay.Polygon;

/**
 * An osmdroid polygon drawn over one offline data tile. It keeps the tile's bounds and code
 * (time), so a long press on the map can find the tile under the point.
 */
public class PolygonOverlay extends Polygon {
    public final GeoBounds rect;
    public final long time;

    public PolygonOverlay(GeoBounds rect, long time) {
        this.rect = rect;
        this.time = time;
    }

    public boolean contains(GeoPoint point) {
        return this.rect != null && this.rect.contains(point);
    }
}
