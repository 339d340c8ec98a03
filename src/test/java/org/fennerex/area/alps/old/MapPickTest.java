/*
 * Opens the OSM map pick screen at a point with an elevation, and checks that Go to finishes it
 * with RESULT_OK and the point in its result. The shown position is in degrees and minutes.
 * 46.5367° becomes 46°32' (0.5367 × 60 = 32.2). 7.9625° becomes 7°57' (0.9625 × 60 = 57.75), so
 * the minutes are truncated, not rounded.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.search.SearchOsmMapScreen;
import org.fennerex.base.common.CoordinateText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map pick (OSM map): the map opens at the point, and Go to returns the map centre tagged "map". */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest {
    @Test
    public void returnsTheMapCentre() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchOsmMapScreen.class);
        new CoordinateText(46.5367, 7.9625, 4158f).writeTo(intent);
        SearchOsmMapScreen screen = Robolectric.buildActivity(SearchOsmMapScreen.class, intent).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.textViewLatLng)).getText().toString();
        assertTrue(shown, shown.startsWith("46°32'") && shown.contains("7°57'"));

        ((Button) screen.findViewById(R.id.buttonMapGoto)).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        CoordinateText picked = CoordinateText.fromIntent(result);
        // Latitude and longitude are compared only to 1e-3, because the result is the map centre
        // and not the input. The elevation must come back exactly as 4158.
        assertEquals(46.5367, picked.getLatitude(), 1e-3);
        assertEquals(7.9625, picked.getLongitude(), 1e-3);
        assertEquals(4158, picked.getElevation());
        assertEquals(TrackerEvent.map.name(), result.getStringExtra("pftracker.event"));
    }
}
