package org.fennerex.base.activity.info;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/** A tap on the selection marker installs or removes the selected area. */
final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    private final InfoCoverageGoogleMapsScreen screen;

    MarkerClickListener(InfoCoverageGoogleMapsScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return InfoCoverageGoogleMapsScreen.handleMarkerTap(screen);
    }
}
