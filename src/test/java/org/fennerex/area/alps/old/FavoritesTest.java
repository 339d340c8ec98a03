/*
 * Checks the favourites screen against the file store. open builds SearchFavoritesScreen with a
 * point written into its intent. The first screen's add row saves that point, and the test checks
 * both the on-screen list and FavoritesStore under the flavour's key. A second screen, opened at a
 * different point, must still list the stored favourite. Tapping it finishes that screen with the
 * favourite, tagged as event "fav", in the result intent.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.fennerex.area.alps.R;
import org.fennerex.base.AppFlavor;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.search.SearchFavoritesScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.storage.files.FavoritesStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: the add row stores the current point, the list shows it again, a tap returns it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * The point written into the intent is the one the add row stores; setup() brings the activity
     * to resumed so both lists are populated.
     */
    private static SearchFavoritesScreen open(CoordinateText at) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFavoritesScreen.class);
        at.writeTo(intent);
        return Robolectric.buildActivity(SearchFavoritesScreen.class, intent).setup().get();
    }

    @Test
    public void addListAndPick() {
        CoordinateText zermatt = new CoordinateText(46.02, 7.75);
        zermatt.setName("Zermatt");
        SearchFavoritesScreen screen = open(zermatt);
        ListView add = screen.findViewById(R.id.SearchAddFavoriteListView);
        ListView list = screen.findViewById(R.id.SearchFavoritesListView);
        // The list starts empty because each Robolectric test begins with fresh app data.
        assertEquals(0, list.getAdapter().getCount());

        // One click on the add row both updates the visible list and persists a single entry with
        // the point's name.
        OldAreas.click(add, 0);
        assertEquals(1, list.getAdapter().getCount());
        List<CoordinateText> stored = FavoritesStore.load(AppFlavor.getFavoritesKey());
        assertEquals(1, stored.size());
        assertEquals("Zermatt", stored.get(0).getName());

        // a new screen lists the stored favourite; picking it returns it
        SearchFavoritesScreen again = open(new CoordinateText(45.0, 7.0));
        // This screen was opened at 45.0/7.0 yet shows one entry, so the list comes from the
        // store, not from the incoming point.
        ListView list2 = again.findViewById(R.id.SearchFavoritesListView);
        assertEquals(1, list2.getAdapter().getCount());
        // Picking row 0 returns the stored Zermatt point, latitude 46.02, with RESULT_OK and
        // closes the screen.
        OldAreas.click(list2, 0);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        Intent result = shadowOf(again).getResultIntent();
        CoordinateText picked = CoordinateText.fromIntent(result);
        assertEquals("Zermatt", picked.getName());
        assertEquals(46.02, picked.getLatitude(), 1e-9);
        assertEquals(TrackerEvent.fav.name(), result.getStringExtra("pftracker.event"));
    }
}
