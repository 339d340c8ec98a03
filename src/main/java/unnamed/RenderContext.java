package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.fennerex.base.jni.JniLivePanoWindow;
import org.fennerex.base.opengl.BgfxRenderThread;
import org.json.JSONObject;

/**
 * The camera behind the live panorama. start opens the camera (ARCore where it is installed and
 * not disabled, else Camera2) on the render thread and tells the window; while it runs, frames,
 * zoom, AR tracking and snapshots are handed between camera and window; stop closes it. One
 * instance per activity (MainActivity.getRenderHelper).
 */
public class RenderContext {
    private static final String LOG_TAG = "fennerex";
    /** Frame updates are handed to the render thread at about 30 per second. */
    private static final long FRAME_INTERVAL_MS = 33;

    /** What a finished snapshot export is for. */
    public enum ExportMode {
        Save,
        Share,
        Upload
    }

    public final MainActivity activity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The live panorama window the camera feeds, once attached; see getWindow. */
    public JniLivePanoWindow window;
    public volatile CameraRecorder camera;
    /** True from start until stop, also while the camera is still opening. */
    public volatile boolean started;
    /** Set when ARCore delivered no frames; Camera2 is used from then on, until clear. */
    public boolean arFallback;
    public boolean arTracking;
    public float zoom;
    public String lastError = "";
    public final int[] textures = new int[1];

    private final Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            onFrame();
            if (started) {
                mainHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public RenderContext(MainActivity activity) {
        this.activity = activity;
    }

    /** The Camera1 display option makes sense only where Camera2 runs at a supported level. */
    public static boolean supportsDisplayOption(Context context) {
        return CameraUtils2.isHardwareLevelSupported(context);
    }

    /** The live panorama window hands itself over when it is created, and null when released. */
    public void attach(JniLivePanoWindow window) {
        if (this.window != null && window != this.window) {
            stop();
        }
        this.window = window;
    }

    /** The window handed over by attach, else the one of the live panorama fragment. */
    public JniLivePanoWindow getWindow() {
        if (window != null) {
            return window;
        }
        LivePanoFragment fragment = activity.getLivePanoFragment();
        return fragment != null ? fragment.getMapBridge() : null;
    }

    public CameraRecorder getCamera() {
        return camera;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Opens the camera. Called once the camera permission is held (MainActivity.startCamera).
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        lastError = "";
        final BgfxRenderThread renderThread = activity.getRenderThread();
        // The window is looked up here, on the main thread.
        final JniLivePanoWindow w = getWindow();
        Runnable open = new Runnable() {
            @Override
            public void run() {
                openCamera(w);
            }
        };
        // The preview texture belongs to the render thread's GL context.
        if (renderThread != null) {
            renderThread.post(open);
        } else {
            open.run();
        }
        mainHandler.removeCallbacks(frameTicker);
        mainHandler.postDelayed(frameTicker, FRAME_INTERVAL_MS);
    }

    /** Closes the camera and tells the window that capturing stopped. */
    public void stop() {
        CameraRecorder current;
        synchronized (this) {
            started = false;
            current = camera;
            camera = null;
        }
        mainHandler.removeCallbacks(frameTicker);
        if (current != null) {
            current.destroy();
            Log.d(LOG_TAG, "camera: stopped " + current.getName());
        }
        if (arTracking) {
            setArTracking(false);
        }
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            w.cameraOnStopCapturing();
        }
    }

    /** The activity pauses: a running camera is closed, and the window remembers to reopen it. */
    public void onPause() {
        if (!started) {
            return;
        }
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            w.setCameraShouldResume(true);
        }
        stop();
    }

    /** The activity resumes: a camera closed by onPause opens again, through the permission flow. */
    public void onResume() {
        JniLivePanoWindow w = getWindow();
        if (w != null && w.cameraShouldResume()) {
            w.setCameraShouldResume(false);
            activity.startCamera();
        }
    }

    /**
     * Forgets the camera state after a calibration: the camera is closed, the window's camera is
     * reset and a later start tries ARCore again.
     */
    public void clear() {
        stop();
        arFallback = false;
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            w.cameraResetInitialized();
        }
    }

    /** Picks the camera: ARCore if installed and not disabled in the settings, else Camera2. */
    public CameraRecorder createCamera() {
        if (!arFallback && !AppSettings.isArCoreDisabled() && ArCoreCamera.isArCoreSupported(activity)) {
            return new ArCoreCamera();
        }
        return new Camera2Source();
    }

    public final void openCamera(JniLivePanoWindow w) {
        if (!started || camera != null) {
            return;
        }
        CameraRecorder next = createCamera();
        Point view = DisplayUtil.getDisplaySize(activity);
        zoom = w != null ? w.cameraZoomFactor() : 1.0f;
        createTexture();
        boolean ok = next.processFrame(activity, textures, view.x, view.y, zoom);
        if (!ok && next instanceof ArCoreCamera) {
            Log.w(LOG_TAG, "camera: ARCore did not start, Camera2 instead");
            arFallback = true;
            next = new Camera2Source();
            ok = next.processFrame(activity, textures, view.x, view.y, zoom);
        }
        if (!ok) {
            lastError = "the camera could not be opened";
            Log.e(LOG_TAG, "camera: " + lastError);
            started = false;
            final String message = lastError;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        synchronized (this) {
            if (!started) {
                next.destroy();
                return;
            }
            camera = next;
        }
        Log.d(LOG_TAG, "camera: started " + next.getName());
        if (w != null) {
            float hfov = next.getMaxZoom();
            CameraRecorder.RecordingConfig config = next.getRecordingConfig();
            Size size = config != null && config.inputSize != null ? config.inputSize : new Size(view.x, view.y);
            float vfov = verticalFov(hfov, size);
            w.setCameraHasNativeZoomSupport(next.isReady());
            w.cameraOnInitAndStartCapturing((float) Math.toDegrees(hfov), (float) Math.toDegrees(vfov),
                    size.getWidth(), size.getHeight(), view.x, view.y, view.x, view.y,
                    next.getCameraRange().getDegrees(), activity.getOrientationState().getIndex());
        }
    }

    /** An external (OES) texture for the camera preview; 0 where no GL context exists. */
    public final void createTexture() {
        if (textures[0] != 0) {
            return;
        }
        try {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Log.w(LOG_TAG, "camera: no GL context for the preview texture: " + e);
            textures[0] = 0;
        }
    }

    /** The vertical field of view for a horizontal one (radians) and an image size. */
    public static float verticalFov(float hfov, Size size) {
        if (size.getWidth() <= 0) {
            return hfov;
        }
        return (float) (2.0 * Math.atan(Math.tan(hfov / 2.0) * size.getHeight() / size.getWidth()));
    }

    /** One frame: the camera's image update goes to the render thread, and zoom changes to the camera. */
    public void onFrame() {
        CameraRecorder current = camera;
        BgfxRenderThread renderThread = activity.getRenderThread();
        if (current == null || renderThread == null) {
            return;
        }
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            float wanted = w.cameraZoomFactor();
            // 0 means the engine asks for no zoom of its own.
            if (wanted > 0.0f && wanted != zoom) {
                zoom = wanted;
                current.setZoom(wanted);
            }
        }
        current.startRecording(renderThread);
    }

    /** Takes a still with the current zoom; the result arrives in onSnapshotSaved or onSnapshotFailed. */
    public boolean takeSnapshot(LocationInfo location) {
        CameraRecorder current = camera;
        if (current == null) {
            onSnapshotFailed(new IOException("the camera is not running"));
            return false;
        }
        current.render(location, zoom);
        return true;
    }

    /**
     * Records up to maxSeconds of the camera into a new folder; the window gets the status and
     * the result (recordingStatus, recordingFinished). Returns null, or the reason it cannot record,
     * which is also reported to the window.
     */
    public String startRecording(double maxSeconds) {
        CameraRecorder current = camera;
        String reason = current == null ? "the camera is not running" : current.getUnsupportedReason();
        JniLivePanoWindow w = getWindow();
        if (reason == null && w == null) {
            reason = "no live panorama";
        }
        if (reason == null) {
            File dir = VideoRecorder.newRecordingDir(activity);
            try {
                VideoRecorder recorder = new VideoRecorder(dir, maxSeconds, activity, w, current.getCharacteristics(),
                        current instanceof ArCoreCamera);
                current.onEvent(recorder);
                return null;
            } catch (IOException | RuntimeException e) {
                reason = "recording: " + e.getMessage();
            }
        }
        Log.w(LOG_TAG, "camera: cannot record: " + reason);
        if (w != null) {
            w.recordingFinished("", false, reason, "{}");
        }
        return reason;
    }

    /** Ends a running recording; the recorder then writes its files and reports recordingFinished. */
    public void stopRecording() {
        CameraRecorder current = camera;
        if (current != null) {
            current.onStatus(null);
        }
    }

    public void setArTracking(boolean tracking) {
        arTracking = tracking;
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            w.motionControllerARCoreTracking(tracking);
        }
    }

    public void setArRotationMatrix(float[] matrix) {
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            w.motionControllerRotationMatrixARCore(matrix);
        }
    }

    /** ARCore delivers no frames: reopen with Camera2 (called on the render thread). */
    public void requestCamera2Fallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                arFallback = true;
                if (started && camera instanceof ArCoreCamera) {
                    stop();
                    start();
                }
            }
        });
    }

    /** A still was saved: the window loads it with its field of view, metadata and location. */
    public void onSnapshotSaved(String path, int width, int height, JSONObject metadata, MediaType exposure) {
        CameraRecorder current = camera;
        float hfov = exposure != null && exposure.fov > 0 ? exposure.fov
                : current != null ? current.getMaxZoom() : 0.0f;
        // The saved image may be upright while the field of view is of the sensor's long side.
        Size size = new Size(Math.max(width, height), Math.min(width, height));
        float vfov = verticalFov(hfov, size);
        boolean portrait = height > width;
        float horizontal = (float) Math.toDegrees(portrait ? vfov : hfov);
        float vertical = (float) Math.toDegrees(portrait ? hfov : vfov);
        SnapshotLocation location = SnapshotLocation.DEFAULT;
        if (current instanceof Camera2Source && ((Camera2Source) current).snapshot != null) {
            LocationInfo info = ((Camera2Source) current).snapshot;
            location = new SnapshotLocation(info.gpsAltitude, info.accuracy);
        }
        Log.d(LOG_TAG, "camera: snapshot saved " + path + " " + width + "x" + height + ", " + exposure);
        JniLivePanoWindow w = getWindow();
        if (w != null) {
            w.cameraOnSnapshotTaken(new File(path).getName(), horizontal, vertical, metadata, location);
        }
    }

    public void onSnapshotFailed(Exception e) {
        Log.e(LOG_TAG, "camera: snapshot failed: " + e);
        lastError = String.valueOf(e.getMessage());
        Toast.makeText(activity, lastError, Toast.LENGTH_LONG).show();
    }

    /** For the about page: the running camera and all cameras of the device. */
    public String getDescription() {
        StringBuilder text = new StringBuilder();
        CameraRecorder current = camera;
        if (current != null) {
            text.append("Camera: ").append(current.getName()).append('\n');
            String reason = current.getUnsupportedReason();
            text.append("Recording: ").append(reason == null ? "available" : reason).append("\n\n");
        }
        if (!lastError.isEmpty()) {
            text.append("Last camera error: ").append(lastError).append("\n\n");
        }
        text.append(CameraUtils2.describeCameras(activity));
        return text.toString().trim();
    }
}
