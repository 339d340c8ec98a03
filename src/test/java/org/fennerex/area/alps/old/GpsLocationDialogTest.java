package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.GpsLocationDialog;
import org.fennerex.base.common.CoordinateText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location dialog: shows the fix, Go to hands it on; a fix within 100 m is taken after 2 s, and a
 * fix of unknown accuracy does not replace it.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationDialogTest {
    private static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void takesTheLocationFix() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<CoordinateText> picked = new ArrayList<>();
        GpsLocationDialog dialog = new GpsLocationDialog(host, picked::add);
        dialog.show();
        ImageButton go = dialog.findViewById(R.id.GotoButton);
        assertFalse(go.isEnabled());

        shadowOf(lm).simulateLocation(fix(45.9836, 7.7847, 250f));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(go.isEnabled());
        assertTrue(((TextView) dialog.findViewById(R.id.TextViewCoordinatesLat)).getText().toString().endsWith("N"));
        go.performClick();
        assertEquals(1, picked.size());
        assertEquals(45.9836, picked.get(0).getLatitude(), 1e-4);
        assertFalse(dialog.isShowing());

        // a good fix closes a new dialog by itself after 2 s
        GpsLocationDialog auto = new GpsLocationDialog(host, picked::add);
        auto.show();
        shadowOf(lm).simulateLocation(fix(46.0, 7.75, 30f));
        shadowOf(Looper.getMainLooper()).idle();
        // a later fix of unknown accuracy (which the location manager hands on as it comes) does
        // not replace it
        Location unknown = fix(46.5, 7.5, 0f);
        unknown.removeAccuracy();
        auto.onLocationChanged(unknown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, picked.size());
        assertEquals(7.75, picked.get(1).getLongitude(), 1e-4);
        assertFalse(auto.isShowing());
    }
}
