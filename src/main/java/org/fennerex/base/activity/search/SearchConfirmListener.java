package org.fennerex.base.activity.search;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import unnamed.AsyncTaskRunner;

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
        // The geocoder may ask a server, so the lookup runs off the UI thread.
        new AsyncTaskRunner().submit(() -> new Geocoder(screen).getFromLocationName(text, 1), new AsyncTaskRunner.Callback() {
            @Override
            public void onSuccess(Object result) {
                List<Address> found = (List<Address>) result;
                if (found != null && !found.isEmpty()) {
                    screen.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude())));
                    return;
                }
                Toast.makeText(screen.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception exception) {
                // no geocoder service
                onSuccess(null);
            }
        });
    }
}
