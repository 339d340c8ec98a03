/*
 * Robolectric tests of the live panorama in AlpsActivity. Device state is set up through
 * Robolectric shadows before AppHost starts the activity, because the activity reads that state at
 * start: location permission and provider, sensors and the compass feature. Links arrive either as
 * the start intent or through pause, newIntent and resume. frames() then advances the clock so
 * queued work reaches the fragment. Results are read from the LivePanoFragment's viewpoint or map
 * bridge and from the saved LocationInfo. A handled link is consumed: the intent data and
 * pendingUri end up null.
 */
package org.fennerex.area.alps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import unnamed.LivePanoFragment;
import unnamed.LocationInfo;
import unnamed.StandardLocationController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live panorama: the viewpoint from a link the launcher is opened with, location
 * updates reaching the native side, and a link that does not parse.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePanoTest {

    /** Runs a few display frames, so the live window's command queue is drained. */
    static void frames() {
        // Advances the main looper's clock by 200 ms and runs every task that falls due in that
        // span. A plain idle() would not move time forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void geoLinkSetsTheLivePanoramaViewpoint() throws Exception {
        // A geo link with latitude then longitude; checked below within 1e-4 degrees.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:46.5577,7.9063"));
        AlpsActivity activity = AppHost.start(intent).get();
        frames();

        LivePanoFragment live = activity.getLivePanoFragment();
        assertNotNull(live);
        LocationInfo target = live.getViewpoint().getTargetViewpoint();
        assertTrue(target.isValid());
        assertEquals(46.5577, target.getLatitude(), 1e-4);
        assertEquals(7.9063, target.getLongitude(), 1e-4);
        // The link was read once, and the viewpoint it led to was saved ("viewpoint changed").
        assertNull(activity.getIntent().getData());
        // A saved timestamp shows the link's viewpoint was stored, and the stored latitude matches
        // the link.
        assertNotNull(LocationInfo.loadTimestamp(activity));
        assertEquals(46.5577, LocationInfo.load(activity).getLatitude(), 1e-4);
        // Only the prefix is compared, so the URL's later digits and any extra parameters do not
        // matter.
        assertTrue(live.getViewpoint().getTargetGeoSchemeUrl().startsWith("geo:46.557"));
    }

    @Test
    public void locationUpdateReachesTheNativeSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, location and the GPS provider are enabled before start, so the window can
        // ask for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setLocationEnabled(true);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        AlpsActivity activity = AppHost.start(null).get();
        // No link and no saved viewpoint: the default one follows the device location, and the
        // window asks for location updates.
        frames();
        assertTrue(activity.getLocationProvider() instanceof StandardLocationController);

        // A GPS fix with wall-clock and elapsed-realtime timestamps set to now; checked below
        // within 1e-6 degrees.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.0207);
        fix.setLongitude(7.7491);
        fix.setAltitude(1620.0);
        fix.setAccuracy(5.0f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        slm.simulateLocation(fix);
        frames();

        LocationInfo target = activity.getLivePanoFragment().getMapBridge().getTargetViewpoint();
        assertEquals(46.0207, target.getLatitude(), 1e-6);
        assertEquals(7.7491, target.getLongitude(), 1e-6);
        // The elevation is cast to int, which truncates; 1620.0 gives 1620.
        assertEquals(1620, (int) target.getElevation());
        // Saved as a GPS viewpoint, so the next start asks for the location again.
        assertEquals(LocationInfo.Source.gps, LocationInfo.load(activity).getSource());
    }

    @Test
    public void ownLinkMovesTheRunningPanorama() throws Exception {
        // A link in the app's own scheme carrying lat and lng query parameters.
        Uri link = Uri.parse("fennerex://fennerex.com?lat=46.5577&lng=7.9063");
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so this checks the manifest: the browsable link
        // maps to AlpsActivity.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(AlpsActivity.class.getName(), resolved.activityInfo.name);
        // a link sent to the running app reaches it in onNewIntent, not in a second activity
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, resolved.activityInfo.launchMode);

        // Started without a link; the link only comes later through onNewIntent.
        ActivityController<AlpsActivity> controller = AppHost.start(null);
        frames();
        // the platform pauses the activity around onNewIntent
        controller.pause().newIntent(intent).resume();
        frames();

        LocationInfo target = controller.get().getLivePanoFragment().getViewpoint().getTargetViewpoint();
        assertEquals(46.5577, target.getLatitude(), 1e-4);
        assertEquals(7.9063, target.getLongitude(), 1e-4);
    }

    @Test
    public void unparseableLinkIsIgnored() throws Exception {
        // Neither value after "geo:" is a number, so no viewpoint can be parsed from it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:not,a,place"));
        AlpsActivity activity = AppHost.start(intent).get();
        frames();

        assertNotNull(activity.getLivePanoFragment());
        // Read and dropped: no link viewpoint was loaded, so no link timestamp was saved.
        assertNull(activity.getIntent().getData());
        // The link is not kept for a later try either.
        assertNull(activity.pendingUri);
        assertNull(LocationInfo.loadTimestamp(activity));
    }

    @Test
    public void compassTurnsTheLiveView() throws Exception {
        // A device with a compass (accelerometer and magnetometer, no gyroscope).
        Application app = RuntimeEnvironment.getApplication();
        // The compass feature and both sensors are set up before start, so the activity finds them
        // when it registers its listeners.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        ShadowSensorManager ssm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        ssm.addSensor(accel);
        ssm.addSensor(magnetic);

        AlpsActivity activity = AppHost.start(null).get();
        frames();
        // The activity's own sensor manager, to which the listeners were registered at start.
        ShadowSensorManager activitySensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        assertTrue(activitySensors.getListeners().size() > 0);

        // Held upright, camera to the east: gravity along the device's y axis, the field (20 uT
        // north, 40 uT down) along -x (south) and -y.
        activitySensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0f, 9.81f, 0f}).build());
        activitySensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{-20f, -40f, 0f}).build());
        frames();
        // A camera facing east gives an azimuth near 90 degrees, allowed within 1 degree.
        assertEquals(90.0f, activity.getLivePanoFragment().getMapBridge().getRendererAzimuth(), 1.0f);
    }

    @Test
    public void linkOfANewIntentMovesTheRunningPanorama() throws Exception {
        ActivityController<AlpsActivity> controller = AppHost.start(null);
        frames();
        // As Android delivers it to a running activity: paused, the intent, resumed.
        controller.pause();
        // An https link with lat, lng and a name parameter; only the coordinates are checked.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fennerex.com/viewpoint?lat=45.9763&lng=7.6586&name=Matterhorn")));
        controller.resume();
        frames();

        LocationInfo target = controller.get().getLivePanoFragment().getViewpoint().getTargetViewpoint();
        assertEquals(45.9763, target.getLatitude(), 1e-4);
        assertEquals(7.6586, target.getLongitude(), 1e-4);
        // The link was handled in full and nothing was left pending.
        assertNull(controller.get().pendingUri);
    }

    @Test
    public void locationUpdatesPauseWithThePanorama() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        slm.setLocationEnabled(true);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<AlpsActivity> controller = AppHost.start(null);
        frames();

        controller.pause();
        // A fix delivered while paused must not reach the map bridge.
        slm.simulateLocation(fix(46.5, 8.0));
        frames();
        LocationInfo paused = controller.get().getLivePanoFragment().getMapBridge().getTargetViewpoint();
        // The viewpoint stays wherever it was; only "not 46.5" is checked.
        assertTrue(paused.getLatitude() != 46.5);

        // Resuming must register for updates again, so the next fix arrives.
        controller.resume();
        frames();
        slm.simulateLocation(fix(46.6, 8.1));
        frames();
        LocationInfo resumed = controller.get().getLivePanoFragment().getMapBridge().getTargetViewpoint();
        // The fix after resume is applied exactly, within 1e-6.
        assertEquals(46.6, resumed.getLatitude(), 1e-6);
        assertEquals(8.1, resumed.getLongitude(), 1e-6);
    }

    /**
     * Builds a GPS fix stamped with the current wall-clock and elapsed-realtime time; no altitude
     * is set.
     */
    static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5.0f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
