package org.fennerex.base.activity.search;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/** OK of the map search: moves the map to the first place the geocoder finds for the text. */
final class SearchConfirmListener implements DialogInterface.OnClickListener {
    private final SearchGoogleMapScreen screen;
    private final EditText input;

    SearchConfirmListener(SearchGoogleMapScreen screen, EditText input) {
        this.screen = screen;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString().trim();
        if (text.length() == 0 || screen.map == null)
            return;
        try {
            List<Address> found = new Geocoder(screen).getFromLocationName(text, 1);
            if (found != null && !found.isEmpty()) {
                screen.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude())));
                return;
            }
        } catch (IOException e) {
            // no geocoder service
        }
        Toast.makeText(screen.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
