/*
 * Turns the panorama with the device using the rotation vector sensor at game rate. start works
 * out the magnetic declination once from the viewpoint, then registers this listener. Each event
 * becomes a rotation matrix, which is remapped for the display rotation and read as orientation
 * angles. The heading, corrected by the declination and brought into 0..360, goes to the listener,
 * together with the tilt where vertical scrolling is supported. stop unregisters only after a
 * successful start.
 */
package org.fennerex.base.panorama;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.settings.DeviceCapabilities;

/**
 * Turns the panorama with the device: the rotation vector sensor gives the heading (corrected to
 * true north at the viewpoint) and, with auto tilt, the elevation angle. start returns false on
 * devices without the sensor.
 */
public class CompassSensor implements SensorEventListener {
    private final SensorManager sensorManager;
    private final PanoramaInteractionListener listener;
    private final Display display;
    /**
     * Stays 0 when no valid viewpoint has been given; a later start with an invalid viewpoint
     * keeps the value from the earlier one.
     */
    private float declination = 0.0f;
    private boolean running = false;
    /**
     * Scratch buffers, filled again on every sensor event.
     */
    private final float[] rotation = new float[9];
    private final float[] remapped = new float[9];
    private final float[] orientation = new float[3];

    public CompassSensor(SensorManager sensorManager, PanoramaInteractionListener listener, Display display) {
        this.sensorManager = sensorManager;
        this.listener = listener;
        this.display = display;
    }

    public boolean start(CoordinateText viewpoint) {
        if (sensorManager == null)
            return false;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null)
            return false;
        if (viewpoint != null && viewpoint.isValid())
            declination = new GeomagneticField((float) viewpoint.getLatitude(), (float) viewpoint.getLongitude(),
                    viewpoint.getElevation(), System.currentTimeMillis()).getDeclination();
        // Holds registerListener's result, so a failed registration makes start return false and
        // stop skip unregistering.
        running = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        return running;
    }

    public void stop() {
        if (running && sensorManager != null)
            sensorManager.unregisterListener(this);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // Without a display, the landscape rotation ROTATION_90 is assumed.
        int r = display == null ? Surface.ROTATION_90 : display.getRotation();
        // Upright rotations (0 and 180) remap to axes X and Z; the two landscape rotations swap
        // the axes so the heading stays tied to the same device direction.
        int x = SensorManager.AXIS_X, y = SensorManager.AXIS_Z;
        if (r == Surface.ROTATION_90) {
            x = SensorManager.AXIS_Z;
            y = SensorManager.AXIS_MINUS_X;
        } else if (r == Surface.ROTATION_270) {
            x = SensorManager.AXIS_MINUS_Z;
            y = SensorManager.AXIS_X;
        }
        SensorManager.remapCoordinateSystem(rotation, x, y, remapped);
        SensorManager.getOrientation(remapped, orientation);
        float azimuth = (float) Math.toDegrees(orientation[0]) + declination;
        // Brings the sum into 0..360: -10 gives (-10 + 360) % 360 = 350, and 365 gives 5.
        azimuth = (azimuth % 360 + 360) % 360;
        // The pitch's sign is flipped before it is passed on as the elevation angle.
        float pitch = -(float) Math.toDegrees(orientation[1]);
        // Devices without vertical scrolling get only the heading; the tilt is dropped.
        if (DeviceCapabilities.supportsVerticalScroll())
            listener.scrollToAngles(azimuth, pitch);
        else
            listener.scrollToAzimuth(azimuth);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
