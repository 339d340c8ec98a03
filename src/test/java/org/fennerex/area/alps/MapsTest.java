/*
 * Drives the map and coordinate screens of a started app under Robolectric. It checks that a
 * location chosen on each screen reaches the live panorama's target viewpoint or a selection
 * listener, and that the screen then closes. Each UI test starts the activity through AppHost,
 * shows a fragment by its tag, and alternates actions with idle() so fragment transactions and
 * posted work have run before anything is read. The last two tests call the coordinate helpers
 * directly: every output of formatPair must parse back through the native parser within its
 * format's rounding, and malformed strings must give null.
 */
package org.fennerex.area.alps;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.jni.JniCommon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.AppSettings;
import unnamed.CoordinateFormat;
import unnamed.CoordinatesFragment;
import unnamed.GeoPoint;
import unnamed.LocationInfo;
import unnamed.MapFragment;
import unnamed.PfMapFragment;
import unnamed.PhotoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maps and coordinates through the running app: the viewpoint picked on the map, the
 * viewpoint entered as coordinates (and a bad entry refused), the engine's own map, and the
 * coordinate parsing and formatting branches.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Runs every main-looper task that falls due within 300 ms of the paused test clock, so
     * fragment commits and map updates have happened before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The location the live panorama currently looks from; tests read it before and after a
     * selection.
     */
    static LocationInfo target(AlpsActivity activity) {
        return activity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
    }

    @Test
    public void mapPicksTheViewpoint() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle();
        Fragment fragment = activity.showFragment("mapsfragment");
        idle();
        // Play services are missing under Robolectric, so the osmdroid map is used.
        assertTrue(fragment instanceof MapFragment);
        MapFragment map = (MapFragment) fragment;
        // In this mode the select button sets the panorama's viewpoint and removes the map, as
        // checked at the end of the test.
        assertEquals(PhotoItem.Mode.Viewpoint, map.mode);
        assertNotNull(map.mapView);

        // Moving the map moves the selected location and its text.
        map.mapView.getController().setCenter(new org.osmdroid.util.GeoPoint(46.6012, 8.0456));
        // Lets the map's centre change reach the selected location before it is read back within
        // 1e-4 degrees.
        idle();
        LocationInfo selected = map.getSelectedLocation();
        assertEquals(46.6012, selected.getLatitude(), 1e-4);
        assertEquals(8.0456, selected.getLongitude(), 1e-4);
        // Calls the scroll handler by hand so locationText is rewritten from the new centre; the
        // expected text is GeoPoint's toString of the selected location narrowed to float.
        map.onScroll(null);
        assertEquals(new GeoPoint((float) selected.getLatitude(), (float) selected.getLongitude()).toString(), map.locationText.getText().toString());
        assertTrue(map.locationText.getText().toString().startsWith("46.601"));

        View select = map.getView().findViewById(R.id.selectLocationButton);
        select.performClick();
        idle();

        LocationInfo viewpoint = target(activity);
        assertEquals(46.6012, viewpoint.getLatitude(), 1e-4);
        assertEquals(8.0456, viewpoint.getLongitude(), 1e-4);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("mapsfragment"));
    }

    @Test
    public void viewpointSelectionHandsTheLocationToItsListener() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle();
        // In ViewpointSelection mode the select button reports to a listener, and the fragment
        // removes itself afterwards.
        PhotoItem map = (PhotoItem) activity.showFragment("viewpointselectionmapsfragment");
        assertEquals(PhotoItem.Mode.ViewpointSelection, map.mode);
        map.setLocation(new LocationInfo(45.9763, 7.6586));
        // A one-element array lets the lambda store its result, since a lambda can only capture
        // effectively final locals; the listener reads the map's location at click time.
        final LocationInfo[] picked = new LocationInfo[1];
        map.setSelectionListener(v -> picked[0] = map.getSelectedLocation());
        idle();
        // The map opens at the location it was given.
        assertEquals(45.9763, map.getSelectedLocation().getLatitude(), 1e-4);
        map.getView().findViewById(R.id.selectLocationButton).performClick();
        idle();
        assertNotNull(picked[0]);
        assertEquals(7.6586, picked[0].getLongitude(), 1e-4);
        assertFalse(map.isAdded());
    }

    @Test
    public void importImageMapAsksWhereTheImageWasTaken() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle();
        // The import mode needs no location set beforehand: its toolbar shows titleImportImage and
        // the select button still hands the listener a non-null location.
        PhotoItem map = (PhotoItem) activity.showFragment("importimagemapsfragment");
        idle();
        assertEquals(PhotoItem.Mode.ImportImage, map.mode);
        assertEquals(activity.getString(R.string.titleImportImage), map.toolbar.getTitle().toString());
        final LocationInfo[] picked = new LocationInfo[1];
        map.setSelectionListener(v -> picked[0] = map.getSelectedLocation());
        map.getView().findViewById(R.id.selectLocationButton).performClick();
        idle();
        assertNotNull(picked[0]);
    }

    @Test
    public void coordinatesSetTheViewpointAndABadEntryIsRefused() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle();
        CoordinatesFragment coordinates = (CoordinatesFragment) activity.showFragment("coordinatesfragment");
        idle();
        LocationInfo before = target(activity);

        // "abc" must be refused: the input gets an error, the fragment stays, the viewpoint keeps
        // its old latitude and the preview stays empty.
        coordinates.coordinatesInput.setText("abc");
        coordinates.gotoButton.performClick();
        idle();
        assertNotNull(coordinates.coordinatesInput.getError());
        assertTrue(coordinates.isAdded());
        assertEquals(before.getLatitude(), target(activity).getLatitude(), 1e-9);
        assertEquals("", coordinates.coordinatesPreview.getText().toString());

        coordinates.coordinatesInput.setText("46.5, 7.9");
        // The preview follows the text as it is set and shows two lines, decimal with five places
        // and degrees-minutes-seconds: 0.5° is 30' and 0.9° is 54'.
        assertEquals("46.50000°N, 7.90000°E\n46°30'00''N, 7°54'00''E", coordinates.coordinatesPreview.getText().toString());
        coordinates.gotoButton.performClick();
        idle();
        LocationInfo viewpoint = target(activity);
        assertEquals(46.5, viewpoint.getLatitude(), 1e-6);
        assertEquals(7.9, viewpoint.getLongitude(), 1e-6);
        assertFalse(coordinates.isAdded());
    }

    @Test
    public void pfMapFragmentHostsTheMapWindow() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle();
        // The engine's map is registered under the tag "pfmapfragment"; its mapWindow must own a
        // native window and also serve as the render view.
        PfMapFragment pfMap = activity.showPfMapFragment();
        idle();
        assertSame(pfMap, activity.getSupportFragmentManager().findFragmentByTag("pfmapfragment"));
        assertNotNull(pfMap.mapWindow);
        assertTrue(pfMap.mapWindow.hasWindow());
        assertSame(pfMap.mapWindow, pfMap.getRenderView());
        assertNotNull(pfMap.windowHandlerView);
    }

    @Test
    public void parsingReadsWhatCoordinateFormatWrites() throws Exception {
        AppHost.start(null);
        // The points cover both hemispheres on each axis, the origin, values near the poles and
        // the antimeridian, and 12.0078125°, whose 0.0078125° is 28.125 seconds, a fraction the
        // degree format must drop.
        double[][] points = {{46.5, 7.9}, {-33.8688, 151.2093}, {40.7128, -74.006}, {0, 0}, {-89.99, -179.99}, {12.0078125, 0.5}};
        for (double[] p : points) {
            for (AppSettings.CoordinateFormat format : AppSettings.CoordinateFormat.values()) {
                for (boolean shortVersion : new boolean[] {true, false}) {
                    String text = CoordinateFormat.formatPair(p[0], p[1], shortVersion, format);
                    double[] parsed = JniCommon.parseCoordinateStr(text);
                    assertNotNull(text, parsed);
                    // decimal: 5 or 2 decimals; degrees: whole seconds or whole minutes, floored
                    double tolerance = format == AppSettings.CoordinateFormat.decimal
                            ? (shortVersion ? 1e-5 : 0.005) : (shortVersion ? 1.0 / 3600 : 1.0 / 60);
                    // The extra 1e-9 absorbs floating-point error at the tolerance's edge; for
                    // example, the short degree text of 12.0078125 loses 0.125 s, which is within
                    // 1/3600°.
                    assertEquals(text, p[0], parsed[0], tolerance + 1e-9);
                    assertEquals(text, p[1], parsed[1], tolerance + 1e-9);
                }
            }
        }
        // 0.0078125 × 3600 = 28.125, floored to 28''; the 0.5° longitude becomes 30'00''.
        assertEquals("12°00'28''N, 0°30'00''E", CoordinateFormat.formatPair(12.0078125, 0.5, true, AppSettings.CoordinateFormat.degree));
        // The long decimal form keeps two places, and negative values take S and W instead of a
        // minus sign.
        assertEquals("46.50°S, 7.90°W", CoordinateFormat.formatPair(-46.5, -7.9, false, AppSettings.CoordinateFormat.decimal));

        // other ways to write a pair
        assertPair(46.5, 7.9, "46.5 7.9");
        // Accepted inputs include hemisphere letters before the number, a pair whose letters swap
        // the order (E given first), degrees with minutes (52' = 0.866667°, 12' = 0.2°) and a
        // semicolon separator.
        assertPair(46.5, 7.9, "N 46.5 E 7.9");
        assertPair(46.5, 7.9, "7.9E 46.5N");
        assertPair(-33.866667, 151.2, "33°52'S, 151°12'E");
        assertPair(46.5, -7.9, "46.5;-7.9");
        // refused
        for (String bad : new String[] {"abc", "", "46.5", "91, 7", "46.5, 181", "46°70'N, 7°E", "46.5N, 7.9N", "-46 S, 7 E", "46 30 7 54"}) {
            // Each of these must give null: no number, empty text, a lone value, latitude 91,
            // longitude 181, 70 minutes, two N values, a minus sign together with S, and four bare
            // numbers.
            assertNull(bad, JniCommon.parseCoordinateStr(bad));
        }
    }

    /**
     * Parses text and requires both parts within 1e-6 of the expected pair; the text is the
     * failure message.
     */
    static void assertPair(double lat, double lng, String text) {
        double[] parsed = JniCommon.parseCoordinateStr(text);
        assertNotNull(text, parsed);
        assertEquals(text, lat, parsed[0], 1e-6);
        assertEquals(text, lng, parsed[1], 1e-6);
    }

    @Test
    public void dmsConversionBranches() {
        // Trace: 12.5125 gives 12°, then 0.5125 × 60 = 30.75 gives 30', then 0.75 × 60 gives 45''
        // in exact arithmetic, and the sign goes into the hemisphere.
        CoordinateFormat.Dms dms = CoordinateFormat.toDms(-12.5125);
        assertEquals(CoordinateFormat.Hemisphere.negative, dms.hemisphere);
        assertEquals(12, dms.degrees);
        assertEquals(30, dms.minutes);
        assertEquals(44, dms.seconds); // 45 less a floating-point hair, floored
        dms.seconds = 45;
        // With seconds restored to 45, 12 + 30/60 + 45/3600 = 12.5125, negated by the negative
        // hemisphere.
        assertEquals(-12.5125f, CoordinateFormat.toDecimalDegrees(dms), 1e-5f);
        // minutes and seconds are clamped into 0..59
        CoordinateFormat.Dms wild = new CoordinateFormat.Dms();
        wild.hemisphere = CoordinateFormat.Hemisphere.positive;
        wild.degrees = 1;
        wild.minutes = 75;
        wild.seconds = -3;
        // toDecimalDegrees clamps the fields in place: 75 minutes become 59 and −3 seconds become
        // 0, giving 1 + 59/60; the next two lines read the changed fields.
        assertEquals(1 + 59 / 60f, CoordinateFormat.toDecimalDegrees(wild), 1e-5f);
        assertEquals(59, wild.minutes);
        assertEquals(0, wild.seconds);
        // Zero latitude is labelled N.
        assertEquals("0.00°N", CoordinateFormat.formatLatitude(0, false, AppSettings.CoordinateFormat.decimal));
        // The long degree form drops seconds: 7.9° is 7°54'.
        assertEquals("7°54'E", CoordinateFormat.formatLongitude(7.9, false, AppSettings.CoordinateFormat.degree));
    }
}
