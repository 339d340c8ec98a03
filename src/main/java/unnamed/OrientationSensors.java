/*
 * Feeds device orientation as a 4x4 rotation matrix to the host's live pano map bridge. The
 * constructor picks the source once: the rotation vector sensor when a gyroscope exists and that
 * sensor is available, otherwise the magnetic field and accelerometer pair. registerSensors
 * attaches one listener to the chosen source, only while CameraFlags reports portrait, and
 * unregisterSensors detaches it. The listener fields are non-null only while registered. Changing
 * the mode re-registers so the new sampling rate takes effect.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * abstraction of the orientation sensor use. If the device has a gyroscope,
 * the rotation vector sensor is used to get the orientation. Otherwise, there's
 * a fall back to the magnetic and the accelerometer sensor.
 */
public class OrientationSensors {
    public MainActivity host;
    public SensorManager sensorManager;

    public Sensor rotationVectorSensor = null;
    public Sensor accelerometerSensor = null;
    public Sensor magneticSensor = null;

    public SensorEventListener rotationListener = null;
    public SensorEventListener accelMagListener = null;

    // sampling rate passed to registerListener
    public int mode = SensorManager.SENSOR_DELAY_NORMAL;

    public OrientationSensors(MainActivity host) {
        this.host = host;
        sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        // The rotation vector is only requested when a gyroscope exists; if either is missing,
        // rotationVectorSensor stays null and the fallback below runs.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            Log.i("fennerex", "SensorManager: init rotation vector sensor");
            rotationVectorSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (rotationVectorSensor == null) {
            Log.i("fennerex", "SensorManager: rotation vector sensor not available, init accelerometer and magnetic field");
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Exponential low-pass: each element moves alpha of the way toward the new sample, so output
     * 10, input 14 and alpha 0.25 give 10 + 0.25 * 4 = 11. A null output returns the input array
     * itself, so the first sample seeds the filter state; later calls update output in place, and
     * it must be at least as long as input.
     */
    public float[] lowPass(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

    public class AccelMagListener implements SensorEventListener {
        public float[] rotationMatrix = new float[16];
        public float[] accelValues;
        public float[] magValues;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            // low pass filtering is used here to smooth the signal a little
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The clone matters because the first call keeps this array as filter state, so
                // the stored state is never the event's own array.
                accelValues = lowPass(event.values.clone(), accelValues, 0.25f);
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magValues = lowPass(event.values.clone(), magValues, 0.25f);
            }
            // No matrix is produced until both sensors have delivered at least one reading.
            if (accelValues != null && magValues != null) {
                // getRotationMatrix returns false when it cannot compute a result, and then
                // nothing is forwarded; the 16-element array receives the 4x4 form.
                if (SensorManager.getRotationMatrix(rotationMatrix, null, accelValues,
                        magValues)) {
                    if (host.getLivePanoFragment() != null)
                        host.getLivePanoFragment().getMapBridge().motionControllerRotationMatrix(rotationMatrix);
                }
            }
        }
    }

    /*
     * implementation of orientation algorithm, by using the rotation vector.
     * Note that this listener requires the hardware to have a rotation vector
     * sensor.
     */
    public class RotationVectorListener implements SensorEventListener {
        /**
         * Sixteen elements make getRotationMatrixFromVector fill a 4x4 matrix; quaternion is a
         * reused buffer for vectors longer than four.
         */
        public float[] rotationMatrix = new float[16];
        public float[] quaternion = new float[4];
        public VectorFilter vectorFilter = new VectorFilter();

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i("fennerex", String.format("Accuary changed: %s %d", sensor.getName(), accuracy));
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // calculate rotation matrix from rotation vector
                float[] values = (float[]) event.values.clone();
                // keep only the first four components when the sensor reports more
                if (values.length > 4) {
                    System.arraycopy(values, 0, quaternion, 0, 4);
                    values = quaternion;
                }

                // smooth the rotation vector
                values = vectorFilter.filter(values);

                SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
                if (host.getLivePanoFragment() != null && host.getLivePanoFragment().getMapBridge() != null)
                    host.getLivePanoFragment().getMapBridge().motionControllerRotationMatrix(rotationMatrix);
            }
        }
    }

    public boolean isAlternateMode() {
        return mode == SensorManager.SENSOR_DELAY_GAME;
    }

    /**
     * Detaches whichever listener is registered and clears its field, which lets registerSensors
     * create a fresh one; with nothing registered it does nothing. The debug flag only controls
     * logging.
     */
    public void unregisterSensors(boolean debug) {
        if (rotationListener != null) {
            if (debug)
                Log.d("fennerex", "SensorManager pauseSensors");
            sensorManager.unregisterListener(rotationListener);
            rotationListener = null;
        }
        if (accelMagListener != null) {
            if (debug)
                Log.d("fennerex", "SensorManager pauseSensors");
            sensorManager.unregisterListener(accelMagListener);
            accelMagListener = null;
        }
    }

    /**
     * Nothing is registered unless CameraFlags reports portrait. The null checks on the listener
     * fields stop a repeated call from registering a duplicate. In the fallback one
     * AccelMagListener serves both sensors and tells them apart by sensor type.
     */
    public void registerSensors(boolean debug) {
        if (CameraFlags.getPortrait()) {
            if (rotationVectorSensor != null) {
                if (rotationListener == null) {
                    if (debug)
                        Log.d("fennerex", "SensorManager resumeSensors");
                    rotationListener = new RotationVectorListener();
                    sensorManager.registerListener(rotationListener,
                            rotationVectorSensor, mode);
                }
            } else {
                if (accelMagListener == null) {
                    if (debug)
                        Log.d("fennerex", "SensorManager resumeSensors");
                    accelMagListener = new AccelMagListener();
                    sensorManager.registerListener(accelMagListener, magneticSensor, mode);
                    sensorManager.registerListener(accelMagListener,
                            accelerometerSensor, mode);
                }
            }
        }

    }

    /**
     * The sampling rate is fixed when a listener is registered, so a mode change only takes effect
     * by unregistering and registering again.
     */
    public void useDefaultMode() {
        this.mode = SensorManager.SENSOR_DELAY_NORMAL;
        unregisterSensors(false);
        registerSensors(false);
    }

    /**
     * Same re-registration as useDefaultMode, at the faster game rate that isAlternateMode checks
     * for.
     */
    public void useAlternateMode() {
        this.mode = SensorManager.SENSOR_DELAY_GAME;
        unregisterSensors(false);
        registerSensors(false);
    }

    /**
     * Registers with debug logging; has no effect if a listener is already registered or the
     * portrait flag is off.
     */
    public void resumeSensors() {
        registerSensors(true);
    }

}
