/*
 * Forwards a MapViewEx's confirmed single taps and its double taps to its mapGestures listener.
 * When none is set it returns false, which leaves the event to the map.
 */
package org.fennerex.base.view.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Passes the single and double taps of a MapViewEx to its gesture listener. */
final class MapDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final MapViewEx mapView;

    MapDoubleTapListener(MapViewEx mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mapView.mapGestures != null && mapView.mapGestures.onPanoramaTouch(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mapView.mapGestures != null && mapView.mapGestures.onPanoramaTap();
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // The later events of a double-tap gesture are never consumed here.
        return false;
    }
}
