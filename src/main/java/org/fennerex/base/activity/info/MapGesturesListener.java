/*
 * Converts the touch position from screen pixels to a geographic point with the map view's
 * projection. It passes that point's latitude and longitude to the screen's static tap handler.
 */
package org.fennerex.base.activity.info;

import android.view.MotionEvent;

import org.osmdroid.api.IGeoPoint;
import org.fennerex.base.view.util.MapGestureListener;

/** A tap on the OSM coverage map selects the area under it. */
final class MapGesturesListener implements MapGestureListener {
    private final InfoCoverageOsmMapScreen screen;

    MapGesturesListener(InfoCoverageOsmMapScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onPanoramaTouch(MotionEvent event) {
        // The event's float coordinates are cut to whole pixels before projection.
        IGeoPoint p = screen.mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
        InfoCoverageOsmMapScreen.handleMapTap(screen, p.getLatitude(), p.getLongitude());
        // Returning true marks the touch as handled.
        return true;
    }

    @Override
    public boolean onPanoramaTap() {
        return false;
    }
}
