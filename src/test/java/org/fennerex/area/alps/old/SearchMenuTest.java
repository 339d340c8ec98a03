/*
 * Checks how the search menu routes its rows. Row 2 starts the OSM map screen. Row 3 starts the
 * coordinates input for a result, with request code 1 and the current point. A result delivered
 * for that request ends the menu with the same code, coordinate and tracker tag. The shadow's
 * queues of started activities are read in order, and each call takes the next intent.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.search.SearchCoordinatesInputScreen;
import org.fennerex.base.activity.search.SearchMainScreen;
import org.fennerex.base.activity.search.SearchOsmMapScreen;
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
 * Search menu: five rows; a row opens its sub-screen with the current point (the map row the OSM
 * map, Play services being absent), and the sub-screen's result is handed on to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMenuTest {
    @Test
    public void opensSubScreensAndRelaysTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainScreen.class);
        new CoordinateText(46.5, 8.0).writeTo(intent);
        SearchMainScreen screen = Robolectric.buildActivity(SearchMainScreen.class, intent).setup().get();
        ListView menu = screen.findViewById(R.id.SearchMenuListView);
        assertEquals(5, menu.getAdapter().getCount());

        OldAreas.click(menu, 2);
        ShadowActivity shadow = shadowOf(screen);
        Intent map = shadow.getNextStartedActivity();
        assertEquals(SearchOsmMapScreen.class.getName(), map.getComponent().getClassName());

        OldAreas.click(menu, 3);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SearchCoordinatesInputScreen.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The menu passes its own point on: latitude 46.5 from the launch intent reaches the
        // sub-screen unchanged.
        assertEquals(46.5, CoordinateText.fromIntent(started.intent).getLatitude(), 1e-9);

        Intent answer = new Intent();
        new CoordinateText(45.9763, 7.6586).writeTo(answer);
        answer.putExtra("pftracker.event", TrackerEvent.crd.name());
        // receiveResult delivers the answer as coming from the started intent, so the menu handles
        // it under request code 1.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The menu relays the sub-screen's point, 45.9763, not its own 46.5.
        assertEquals(45.9763, CoordinateText.fromIntent(shadow.getResultIntent()).getLatitude(), 1e-9);
        assertEquals(TrackerEvent.crd.name(), shadow.getResultIntent().getStringExtra("pftracker.event"));
    }
}
