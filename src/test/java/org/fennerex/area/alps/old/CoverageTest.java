/*
 * Exercises the coverage screen end to end. First OldAreas points the app at a server, the screen
 * is opened at 46.0/7.7, and the test waits until area data exists. Map taps are then simulated
 * through the screen's private handler. One tap offers an area, and pressing the action link
 * installs it; a tap on the same spot then offers removal, which a confirmation dialog completes.
 * A final tap outside any area hides the link. Installation and removal run in the background, so
 * each step polls with OldAreas.waitFor before it asserts.
 */
package org.fennerex.area.alps.old;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.info.InfoCoverageOsmMapScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.model.AreaList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coverage tab (OSM map, Play services being absent): the area information is downloaded from the
 * area server, a tap on an offered area installs it, a tap on an installed one removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverageTest {
    /**
     * handleMapTap is a private static method taking the screen and the tap's coordinates;
     * reflection calls it with a null receiver so taps can be simulated without a map view.
     */
    private static void tap(InfoCoverageOsmMapScreen screen, double lat, double lng) throws Exception {
        Method m = InfoCoverageOsmMapScreen.class.getDeclaredMethod("handleMapTap", InfoCoverageOsmMapScreen.class, double.class, double.class);
        m.setAccessible(true);
        m.invoke(null, screen, lat, lng);
    }

    @Test
    public void installsAndRemovesAnArea() throws Exception {
        // Set before the activity is built, so the area information the screen requests on start
        // comes from that server.
        OldAreas.useStubServer(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoCoverageOsmMapScreen.class);
        new CoordinateText(46.0, 7.7).writeTo(intent);
        InfoCoverageOsmMapScreen screen = Robolectric.buildActivity(InfoCoverageOsmMapScreen.class, intent).setup().get();
        // A tap can only be matched to an area once the area data has loaded.
        OldAreas.waitFor(AreaSettings::hasAreaData);
        TextView info = screen.findViewById(R.id.textCoverageInfo);
        TextView action = screen.findViewById(R.id.textActionLink);
        assertEquals(screen.getString(R.string.coverage_tap_on_area), info.getText().toString());

        tap(screen, 46.0, 7.7);
        assertTrue(info.getText().toString().startsWith(screen.getString(R.string.coverage_available)));
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(screen.getString(R.string.coverage_install), action.getText().toString());
        action.performClick();
        // Installing is asynchronous: the wait ends only when the loader is idle and exactly one
        // area is on disk, whose id is then "alps".
        OldAreas.waitFor(() -> !DataLoader.isLoading() && new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir()).getAreas().size() == 1);
        assertEquals("alps", AreaSettings.getAreaId());

        tap(screen, 46.0, 7.7);
        assertTrue(info.getText().toString().startsWith(screen.getString(R.string.coverage_installed)));
        assertEquals(screen.getString(R.string.coverage_remove), action.getText().toString());
        action.performClick();
        // Removal asks for confirmation; only the positive button removes the area.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OldAreas.waitFor(() -> true);
        assertEquals(0, new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir()).getAreas().size());

        // 30.0 N lies outside the areas on offer, so the action link is hidden entirely rather
        // than relabelled.
        tap(screen, 30.0, 7.7);
        assertEquals(View.GONE, action.getVisibility());
    }
}
