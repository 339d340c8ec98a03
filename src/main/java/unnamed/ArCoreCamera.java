/*
 * Runs the back camera through an ARCore session and feeds its frames to the renderer and to an
 * optional video recorder. processFrame checks the camera permission and ARCore support, creates
 * and configures the session once, looks up the camera's characteristics, binds the session to the
 * given texture and resumes it. startRecording posts one task to the render thread. That task
 * pulls a frame, passes it to the active recorder, and publishes the tracking state and rotation
 * matrix to the activity's render helper. It also asks for a Camera2 fallback when frames never
 * arrive or the camera stays unavailable. render pauses the session so Camera2SnapshotCapture can
 * take a snapshot, and onSnapshotTaken resumes it through the Restarting state.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.EnumSet;
import java.util.List;

import org.fennerex.base.opengl.BgfxRenderThread;

public class ArCoreCamera implements CameraRecorder, Camera2SnapshotCapture.SnapshotListener {
    /**
     * Wait after a snapshot before the state moves from Restarting back to Running.
     */
    private static final long CAMERA_RECOVERY_DELAY_MS = 700;
    /**
     * How long a CAMERA_UNAVAILABLE tracking failure must last, from the first failing frame to a
     * later one, before the fallback is requested.
     */
    private static final long FALLBACK_TRIGGER_DURATION_MS = 1500;
    /**
     * Window after startTime in which at least one new frame must arrive.
     */
    private static final long NO_FRAMES_TIMEOUT_MS = 5000;

    public MainActivity context;
    public Session session;
    public DisplayRotationHelper sessionTracker;
    public SessionState state;
    public CameraCharacteristics characteristics;
    public String cameraId;
    public Size textureSize;
    public float horizontalFov;
    /**
     * Written by onEvent and onStatus and read on the render thread, so readers copy it into a
     * local before using it.
     */
    public volatile VideoRecorder recorder;
    public Camera2SnapshotCapture renderer;
    public int textureName;  // the ARCore texture ID
    public RecordingConfig frameConfig;
    /**
     * Reused on every tracking frame; Pose.toMatrix writes the 4x4 matrix into it, and the render
     * helper receives this same array each time.
     */
    public final float[] rotationMatrix = new float[16];
    public boolean tracking;
    /**
     * Timestamp of the last new frame; 0 means none has been seen since the last successful
     * processFrame.
     */
    public long lastTimestamp;
    public float renderScale = 1.0f;
    public long startTime;
    public boolean framesReceived;
    /**
     * Elapsed-realtime start of the current CAMERA_UNAVAILABLE streak, or 0 when no streak is
     * running.
     */
    public long failureStartTime;
    /**
     * Latch that lets the fallback be requested at most once per processFrame start; once set, the
     * failure timer is reset and no further checks run.
     */
    public boolean fallbackRequested;

    public enum SessionState {
        Stopped,
        Restarting,
        Running;

        /**
         * Builds a new array on every call, so callers may change it freely.
         */
        public static SessionState[] getAllStates() {
            return new SessionState[]{Stopped, Restarting, Running};
        }
    }

    /**
     * Any availability other than SUPPORTED_INSTALLED counts as unsupported, including transient
     * checking states and installs that are still needed.
     */
    public static boolean isArCoreSupported(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            return false;
        }
        return ArCoreApk.getInstance().checkAvailability(context) == ArCoreApk.Availability.SUPPORTED_INSTALLED;
    }

    @Override
    public boolean processFrame(MainActivity context, int[] textures, int width, int height, float precomputedFov) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e("fennerex", getCameraName() + " init: CAMERA permission not granted");
            return false;
        }

        if (!isArCoreSupported(context)) {
            Log.e("fennerex", getCameraName() + ": ARCore not supported");
            return false;
        }

        this.context = context;
        this.textureName = textures[0];  // Store ARCore texture ID
        tracking = false;
        // A new helper is created on every call, even when an existing session is reused.
        sessionTracker = new DisplayRotationHelper(context);

        // The session and its chosen camera config survive destroy, which only pauses them, so
        // cameraId and textureSize come from the first successful configureSession.
        if (session == null) {
            try {
                session = new Session(context);
                sessionTracker.updateSessionDisplayGeometry(context, session);
                // configureSession sets cameraId and textureSize, which the block below needs.
                if (!configureSession()) {
                    return false;
                }
            } catch (UnavailableArcoreNotInstalledException e) {
                Log.w("fennerex", "Please install ARCore", e);
                return false;
            } catch (UnavailableApkTooOldException e) {
                Log.w("fennerex", "Please update ARCore", e);
                return false;
            } catch (UnavailableSdkTooOldException e) {
                Log.w("fennerex", "Please update this app", e);
                return false;
            } catch (UnavailableDeviceNotCompatibleException e) {
                Log.w("fennerex", "Device not compatible", e);
                return false;
            }
        }

        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            characteristics = CameraUtils2.getCharacteristicsById(manager, cameraId);
            horizontalFov = CameraUtils2.getHorizontalFov(characteristics);
            Log.d("fennerex", "Selected Camera " + cameraId + ": " + textureSize.toString() + 
                ", hfov:" + Math.toDegrees(horizontalFov));
            frameConfig = new RecordingConfig(textureName, textureSize, 0, new Size(0, 0));
        } catch (CameraAccessException e) {
            Log.e("fennerex", "Camera2ARCoreController init: CameraAccessException");
            return false;
        } catch (NullPointerException e2) {
            Log.e("fennerex", "Camera2ARCoreController init: NullPointerException");
            return false;
        }

        try {
            // The texture must be set before resume so ARCore writes camera images into the
            // renderer's texture.
            session.setCameraTextureName(textureName);
            session.resume();
            state = SessionState.Running;
            // Restarts the no-frames watchdog, so each start gets a fresh five-second window and a
            // cleared fallback latch.
            startTime = SystemClock.elapsedRealtime();
            lastTimestamp = 0;
            failureStartTime = 0;
            framesReceived = false;
            fallbackRequested = false;
            Log.d("fennerex", "ARCore successfully initialized: ");
            return true;
        } catch (Exception e) {
            Log.w("fennerex", "Starting ARCore failed.", e);
            return false;
        }
    }

    public String getCameraName() {
        return "ARCoreCamera";
    }

    @Override
    public String getName() {
        return CameraUtils2.formatHfov(horizontalFov, textureSize);
    }

    /**
     * Takes the first back-facing config that uses no depth or stereo sensor. It then turns off
     * planes, depth, light estimation, cloud anchors and geospatial, leaving only camera images
     * and pose tracking.
     */
    public final boolean configureSession() {
        CameraConfigFilter filter = new CameraConfigFilter(session);
        filter.setFacingDirection(CameraConfig.FacingDirection.BACK);
        filter.setDepthSensorUsage(EnumSet.of(CameraConfig.DepthSensorUsage.DO_NOT_USE));
        filter.setStereoCameraUsage(EnumSet.of(CameraConfig.StereoCameraUsage.DO_NOT_USE));

        List<CameraConfig> supportedConfigs = session.getSupportedCameraConfigs(filter);
        if (!supportedConfigs.isEmpty()) {
            CameraConfig config = supportedConfigs.get(0);
            session.setCameraConfig(config);
            textureSize = config.getTextureSize();
            cameraId = config.getCameraId();

            Config arConfig = new Config(session);
            arConfig.setFocusMode(Config.FocusMode.AUTO);
            arConfig.setPlaneFindingMode(Config.PlaneFindingMode.DISABLED);
            arConfig.setDepthMode(Config.DepthMode.DISABLED);
            arConfig.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
            // LATEST_CAMERA_IMAGE makes session.update return at once with the newest image, so
            // the same frame can come back twice; the timestamp check in startRecording allows for
            // that.
            arConfig.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            arConfig.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
            arConfig.setGeospatialMode(Config.GeospatialMode.DISABLED);
            session.configure(arConfig);
            return true;
        }

        Log.w("fennerex", "Couldn't find a vaild camera configuration for ARCore");
        return false;
    }
    @Override
    public void destroy() {
        // Stops any active recorder with a null reason and clears AR tracking in the render
        // helper. It relies on context having been set by processFrame.
        onStatus(null);
        context.getRenderHelper().setArTracking(false);
        if (session != null) {
            // Paused rather than closed, so a later processFrame reuses this session.
            session.pause();
            state = SessionState.Stopped;
        }
        if (sessionTracker != null) {
            sessionTracker.onPause();
            sessionTracker = null;
        }
        Log.d("fennerex", getCameraName() + " destroyed successfully");
    }

    @Override
    public float getMaxZoom() {
        return horizontalFov;
    }

    @Override
    public PixelFormat getPixelFormat() {
        return PixelFormat.BGRA;
    }

    @Override
    public CameraCharacteristics getCharacteristics() {
        return characteristics;
    }

    @Override
    public boolean startRecording(BgfxRenderThread renderThread) {
        // Makes the state check and the post one step with respect to other calls synchronized on
        // this object.
        synchronized (this) {
            if (state != SessionState.Running) {
                return false;
            }

            sessionTracker.updateSessionDisplayGeometry(context, session);

            // Frame updates run on the render thread
            renderThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Frame frame;
                        try {
                            // Runs on the render thread because the camera texture belongs to that
                            // thread's GL context.
                            frame = session.update();
                        } catch (CameraNotAvailableException e) {
                            Log.e("fennerex", "Camera not available during onDrawFrame", e);
                            return;
                        }

                        Camera camera = frame.getCamera();
                        long timestamp = frame.getTimestamp();
                        // A zero or repeated timestamp means no new camera image, so it does not
                        // count as a received frame.
                        if (timestamp != 0 && timestamp != lastTimestamp) {
                            lastTimestamp = timestamp;
                            framesReceived = true;
                        }
                        // For example, with startTime at 10000 and no new frame yet, a frame at
                        // 15001 gives 5001 > 5000. The fallback is requested and this frame skips
                        // recording and tracking.
                        if (!framesReceived && !fallbackRequested && android.os.SystemClock.elapsedRealtime() - startTime > NO_FRAMES_TIMEOUT_MS) {
                            fallbackRequested = true;
                            Log.w("fennerex", "ARCoreCamera: no camera frames after " + NO_FRAMES_TIMEOUT_MS + "ms, requesting Camera2 fallback without ARCore.");
                            context.getRenderHelper().requestCamera2Fallback();
                            return;
                        }
                        if (!fallbackRequested && camera.getTrackingState() == TrackingState.PAUSED
                                && camera.getTrackingFailureReason() == TrackingFailureReason.CAMERA_UNAVAILABLE) {
                            // For example, a first failing frame at 20000 starts the timer. A
                            // failing frame at 21400 does nothing, and one at 21501 exceeds 1500
                            // and requests the fallback. Any frame without this failure resets the
                            // timer to 0.
                            if (failureStartTime == 0) {
                                failureStartTime = android.os.SystemClock.elapsedRealtime();
                            } else if (android.os.SystemClock.elapsedRealtime() - failureStartTime > FALLBACK_TRIGGER_DURATION_MS) {
                                fallbackRequested = true;
                                Log.w("fennerex", "ARCoreCamera: tracking failure CAMERA_UNAVAILABLE for " + FALLBACK_TRIGGER_DURATION_MS + "ms, requesting Camera2 fallback without ARCore.");
                                context.getRenderHelper().requestCamera2Fallback();
                                return;
                            }
                        } else {
                            failureStartTime = 0;
                        }

                        // A single read of the volatile field, so the stopped check and onArFrame
                        // act on the same recorder. A stopped recorder is dropped here.
                        VideoRecorder activeRecorder = recorder;
                        if (activeRecorder != null) {
                            if (activeRecorder.isStopped()) {
                                recorder = null;
                            } else {
                                activeRecorder.onArFrame(frame, camera);
                            }
                        }
                        
                        boolean nowTracking = camera.getTrackingState() == TrackingState.TRACKING;
                        // The render helper is notified only on transitions, not on every frame.
                        if (tracking != nowTracking) {
                            tracking = nowTracking;
                            context.getRenderHelper().setArTracking(nowTracking);
                            Log.d("fennerex", "ARCore: Tracking " + (nowTracking ? "started" : "stopped"));
                        }
                        if (tracking) {
                            // The inverted sensor pose is reduced to its rotation, so translation
                            // never reaches the matrix.
                            Pose pose = frame.getAndroidSensorPose();
                            Pose inverted = pose.inverse();
                            Pose rotation = inverted.extractRotation();
                            rotation.toMatrix(rotationMatrix, 0);
                            context.getRenderHelper().setArRotationMatrix(rotationMatrix);
                        }
                    } catch (Throwable e) {
                        // Catching Throwable keeps one bad frame from ending the render-thread
                        // task. Resetting tracking means the next TRACKING frame reports a
                        // transition again.
                        tracking = false;
                        Log.e("fennerex", "Exception on the OpenGL thread", e);
                    }
                }
            });
        }
        // True only means the task was posted; frame errors surface later on the render thread.
        return true;
    }

    @Override
    public boolean isRecording() {
        return true;
    }

    @Override
    public RecordingConfig getRecordingConfig() {
        return this.frameConfig;
    }

    @Override
    public void setZoom(float scale) {
        this.renderScale = scale;
    }

    @Override
    public float getZoom() {
        return 4.0f;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getUnsupportedReason() {
        // During Restarting or Stopped, before the first new frame, or after a fallback request,
        // the source is reported as unsupported.
        if (state != SessionState.Running || !framesReceived || fallbackRequested) {
            return "ARCore delivers no camera frames";
        }
        return null;
    }

    @Override
    public void onSnapshotTaken() {
        // Called when the snapshot finishes. The capture is destroyed first so Camera2 lets go of
        // the camera before ARCore resumes.
        CameraController cameraController = this.renderer;
        if (cameraController != null) {
            cameraController.destroy();
        }

        try {
            session.resume();
        } catch (CameraNotAvailableException e) {
            Log.e("fennerex", "Camera not avaiable", e);
            // If resume fails the source stays Stopped, and startRecording refuses to post from
            // then on.
            state = SessionState.Stopped;
            return;
        }

        state = SessionState.Restarting;
        // Runs on the main looper after the delay. The check below keeps a Stopped set in the
        // meantime, for example by render, from being overwritten.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back to running only if still in Restarting state
                if (state == SessionState.Restarting) {
                    state = SessionState.Running;
                }
            }
        }, CAMERA_RECOVERY_DELAY_MS);
    }

    @Override
    public Rotation getCameraRange() {
        // Reads characteristics, which stay null until processFrame gets past its camera lookup.
        return CameraUtils2.getSensorRotation(this.characteristics);
    }

    @Override
    public void onStatus(String reason) {
        VideoRecorder activeRecorder = this.recorder;
        // The field is cleared before stop so the render thread stops feeding this recorder. A
        // second call finds null and does nothing.
        this.recorder = null;
        if (activeRecorder != null) {
            activeRecorder.stop(reason);
        }
    }

    @Override
    public void render(LocationInfo locationInfo, float ratio) {
        // Stopped makes startRecording refuse to post, and pausing releases the camera for the
        // Camera2 capture.
        state = SessionState.Stopped;
        session.pause();

        Camera2SnapshotCapture renderer = this.renderer;
        if (renderer == null) {
            // Created once and then reused. It shares the ARCore texture and reports back to this
            // object through onSnapshotTaken.
            renderer = new Camera2SnapshotCapture(this, this.textureName);
            this.renderer = renderer;
        }
        renderer.startSnapshot(this.context, this.renderScale, locationInfo);
    }

    @Override
    public void onEvent(VideoRecorder videoRecorder) {
        // Any previous recorder is stopped with a reason before the new one is installed and
        // started.
        onStatus("a new recording started");
        recorder = videoRecorder;
        videoRecorder.start();
    }
}
