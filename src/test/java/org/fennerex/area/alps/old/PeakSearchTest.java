/*
 * Builds the all-peaks search screen over the installed area and drives its filter. The result
 * list first fills to 32 rows. Typing "horn" narrows it to names containing horn, and "Matterhorn"
 * narrows it to one row. A tap on that row returns the peak's name, its elevation and the "all"
 * tag. The search field is not a fixed view but row 0 of a separate list, taken from that list's
 * adapter.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.search.SearchPeakSelectionScreen;
import org.fennerex.base.common.CoordinateText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All peaks: the search index is built from the installed area, the list shows every peak, typed
 * text filters it, and a picked peak is returned tagged "all".
 */
@RunWith(RobolectricTestRunner.class)
public class PeakSearchTest {
    @Test
    public void searchesAndPicksAPeak() {
        OldAreas.install(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPeakSelectionScreen.class);
        new CoordinateText(46.5, 8.0).writeTo(intent);
        SearchPeakSelectionScreen screen = Robolectric.buildActivity(SearchPeakSelectionScreen.class, intent).setup().get();
        ListView results = screen.findViewById(R.id.SearchPeakSelectionListView);
        // The list is filled after setup, so the test polls until the adapter exists and holds all
        // 32 peaks of the area.
        OldAreas.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 32);

        ListView searchList = screen.findViewById(R.id.SearchSearchListView);
        // getView with no view to reuse returns the row's field; the count falling below 32
        // afterwards shows that text set on it reaches the filter.
        EditText field = (EditText) searchList.getAdapter().getView(0, null, searchList);
        field.setText("horn");
        OldAreas.waitFor(() -> results.getAdapter().getCount() < 32);
        // Runs the main looper through 400 ms of clock time, so that later filter updates have
        // landed before the rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        int n = results.getAdapter().getCount();
        assertTrue("matches: " + n, n >= 8);
        for (int i = 0; i < n; i++) {
            Cursor c = (Cursor) results.getAdapter().getItem(i);
            // Each row is a Cursor at that position, read through its "name" column. The match
            // ignores case, so a name with "Horn" also counts.
            assertTrue(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase().contains("horn"));
        }

        field.setText("Matterhorn");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // The full name leaves exactly one match, which the filter must reach within the single
        // 400 ms idle above.
        assertEquals(1, results.getAdapter().getCount());
        OldAreas.click(results, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        CoordinateText picked = CoordinateText.fromIntent(result);
        assertEquals("Matterhorn", picked.getName());
        assertEquals(4478, picked.getElevation());
        assertEquals(TrackerEvent.all.name(), result.getStringExtra("pftracker.event"));
    }
}
