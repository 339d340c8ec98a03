/*
 * Checks the nearby-peaks list for a point near Zermatt with the area installed. It expects at
 * least ten rows, Liskamm first, and no Mont Blanc or Eiger row. A tap on a row ends the screen
 * with that peak's data, tagged "nearby". The area must be installed before the screen is built,
 * because the list is read right after setup with no wait.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.search.SearchNearbyPeaksScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.PeakRecordStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby peaks: with the Alps area installed, the peaks around Zermatt are listed nearest first. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeaksTest {
    @Test
    public void listsPeaksAroundThePoint() {
        OldAreas.install(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchNearbyPeaksScreen.class);
        new CoordinateText(45.9836, 7.7847, 3100f).writeTo(intent);
        SearchNearbyPeaksScreen screen = Robolectric.buildActivity(SearchNearbyPeaksScreen.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.SearchNearbyPeakSelectionListView);
        int count = list.getAdapter().getCount();
        assertTrue("peaks near Zermatt: " + count, count >= 10);
        // nearest to the centre of the point's quarter-degree tile first; Mont Blanc (70 km) and the
        // Bernese Alps are not near
        PeakRecordStore.PeakRecord first = (PeakRecordStore.PeakRecord) list.getAdapter().getItem(0);
        assertEquals("Liskamm", first.name);
        // Every row is checked, not just the first, so an entry from a farther region anywhere in
        // the list fails the test.
        for (int i = 0; i < count; i++) {
            String name = ((PeakRecordStore.PeakRecord) list.getAdapter().getItem(i)).name;
            assertTrue(name, !name.startsWith("Mont Blanc") && !name.equals("Eiger"));
        }

        // Row 1 is tapped rather than row 0, so the returned elevation is matched against a record
        // other than the first.
        OldAreas.click(list, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(TrackerEvent.nearby.name(), result.getStringExtra("pftracker.event"));
        // Only the elevation is compared, and it is taken from the adapter's record at the same
        // position 1.
        assertEquals(((PeakRecordStore.PeakRecord) list.getAdapter().getItem(1)).elevation, CoordinateText.fromIntent(result).getElevation());
    }
}
