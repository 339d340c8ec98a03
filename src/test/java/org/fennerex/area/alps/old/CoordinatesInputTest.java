/*
 * Drives SearchCoordinatesInputScreen as a user would. The activity starts from an intent holding
 * 46.5, 7.25 and 1200 m, and the test reads both the degree/minute/second fields and the decimal
 * fields. It then types a DMS latitude and checks that the decimal fields follow, enters an
 * out-of-range minute and sees it clamped, switches to south, and presses Go to. Finally it reads
 * the result intent back through CoordinateText.fromIntent.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.search.SearchCoordinatesInputScreen;
import org.fennerex.base.common.CoordinateText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coordinate input: the incoming point fills both forms, a typed degree/minute/second entry is
 * taken (a minute value of 75 is refused and set to 59), the south toggle flips the sign, and Go
 * to returns the point tagged "crd".
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesInputTest {
    @Test
    public void entersAndReturnsCoordinates() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCoordinatesInputScreen.class);
        // 46.5° is 46°30', which gives the "46" and "30" in the DMS fields; the decimal form
        // splits into "46" and the five-digit fraction "50000", and 7.25 shows "7" before the
        // comma.
        CoordinateText start = new CoordinateText(46.5, 7.25, 1200f);
        start.writeTo(intent);
        // setup() runs create, start and resume, so the fields are already filled from the intent
        // when they are read.
        SearchCoordinatesInputScreen screen = Robolectric.buildActivity(SearchCoordinatesInputScreen.class, intent).setup().get();

        EditText latHour = screen.findViewById(R.id.editTextLatLongHour);
        EditText latMin = screen.findViewById(R.id.editTextLatLongMinutes);
        EditText latSec = screen.findViewById(R.id.editTextLatLongSeconds);
        EditText latDeg = screen.findViewById(R.id.editTextLatBeforeComma);
        EditText latDec = screen.findViewById(R.id.editTextLatAfterComma);
        EditText lngDeg = screen.findViewById(R.id.editTextLngBeforeComma);
        assertEquals("46", latHour.getText().toString());
        assertEquals("30", latMin.getText().toString());
        assertEquals("46", latDeg.getText().toString());
        assertEquals("50000", latDec.getText().toString());
        assertEquals("7", lngDeg.getText().toString());

        // 45°58'30'' typed into the DMS fields
        latHour.setText("45");
        latMin.setText("58");
        latSec.setText("30");
        // 45 + 58/60 + 30/3600 = 45.975, so after each setText the decimal fields read "45" and
        // "97500".
        assertEquals("45", latDeg.getText().toString());
        assertEquals("97500", latDec.getText().toString());

        // a bad minute value is refused: it becomes 59
        latMin.setText("75");
        // Minutes must lie in 0–59; 75 is replaced in the field by the upper bound.
        assertEquals("59", latMin.getText().toString());
        // Restoring 58 keeps the returned latitude at 45.975.
        latMin.setText("58");

        // southern hemisphere, then Go to
        ((Button) screen.findViewById(R.id.buttonNorthSouthRight)).performClick();
        ((Button) screen.findViewById(R.id.buttonCoordinatesGoto)).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        CoordinateText picked = CoordinateText.fromIntent(result);
        // The south toggle negates the latitude: 45.975 becomes −45.975. The longitude and the
        // 1200 m elevation pass through from the start intent unchanged.
        assertEquals(-45.975, picked.getLatitude(), 1e-4);
        assertEquals(7.25, picked.getLongitude(), 1e-4);
        assertEquals(1200, picked.getElevation());
        // Besides the point, the result names the tracker event under the "pftracker.event" extra.
        assertEquals(TrackerEvent.crd.name(), result.getStringExtra("pftracker.event"));
    }
}
