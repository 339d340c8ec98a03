package org.fennerex.base.view.util;

import android.view.MotionEvent;

/**
 * Taps on a MapViewEx: onPanoramaTouch gets a confirmed single tap (true when it was used),
 * onPanoramaTap is told of a double tap before the map zooms (true keeps the map from zooming).
 */
public interface MapGestureListener {
    boolean onPanoramaTouch(MotionEvent event);

    boolean onPanoramaTap();
}
