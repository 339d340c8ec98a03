package org.fennerex.base.activity.info;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/** A tap on the Google coverage map selects the area under it. */
final class MapClickListener implements GoogleMap.OnMapClickListener {
    private final InfoCoverageGoogleMapsScreen screen;

    MapClickListener(InfoCoverageGoogleMapsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        InfoCoverageGoogleMapsScreen.handleMapTap(screen, latLng);
    }
}
