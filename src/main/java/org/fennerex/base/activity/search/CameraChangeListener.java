/*
 * On every camera change of the Google map, takes the target of the new camera position, which is
 * the map centre. It wraps that target in a GeoPoint and hands it to the screen's showLatLng.
 */
package org.fennerex.base.activity.search;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import unnamed.GeoPoint;

/** Shows the coordinates of the map centre as the map moves. */
final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final SearchGoogleMapScreen screen;

    CameraChangeListener(SearchGoogleMapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        screen.showLatLng(new GeoPoint(position.target.latitude, position.target.longitude));
    }
}
