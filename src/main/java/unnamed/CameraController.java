/*
 * Opens the back camera with camera2, streams a preview into a SurfaceTexture and takes JPEG
 * stills, leaving device-specific choices to abstract hooks. init checks the permission, starts a
 * background handler thread, builds the image readers and opens the camera. The state callback
 * then creates the session, and the session callback starts the repeating preview and calls
 * onSessionReady. A one-permit semaphore is held from the open until session setup ends, and
 * destroy takes it before closing. Still captures use a pending flag, a 3-second main-thread
 * watchdog and an exposure cache keyed by sensor timestamp, which is matched when the JPEG image
 * arrives.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CameraController {

    private static final String LOG_TAG = "camview";

    /**
     * Buffer depth of each ImageReader: once this many images are acquired and not closed,
     * acquireNextImage throws.
     */
    private static final int MAX_IMAGES = 3;
    /**
     * Fixed size of the optional YUV stream, independent of the JPEG capture size chosen in init.
     */
    private static final int YUV_WIDTH = 640;
    private static final int YUV_HEIGHT = 480;

    /**
     * Its looper runs every camera, session, capture and image callback registered with
     * backgroundHandler; created in init and quit by destroy after a short delay.
     */
    public HandlerThread backgroundThread;

    public Handler backgroundHandler;

    /**
     * One permit: init takes it before openCamera and keeps it until session setup ends, and
     * destroy takes it so closing cannot overlap an open in progress.
     */
    public Semaphore cameraLock = new Semaphore(1);

    // True while the permit taken by init is still held for the open and session setup.
    private final AtomicBoolean openLockHeld = new AtomicBoolean(false);

    /**
     * The compare-and-set releases at most once per acquire, because several paths (device error,
     * disconnect, configure success or failure, setup exceptions) may each try to release the
     * permit for the same open.
     */
    private void releaseOpenLock() {
        if (openLockHeld.compareAndSet(true, false)) {
            cameraLock.release();
        }
    }

    public String cameraId;

    /**
     * Volatile so a write made by the state callback on the background thread is visible to code
     * running on any other thread.
     */
    public volatile CameraDevice cameraDevice;

    public CameraCaptureSession captureSession;

    /**
     * Shared preview request: zoom, focus trigger and AE lock changes are set on it and a rebuilt
     * request is resubmitted, and captureStillImage copies its crop region.
     */
    public CaptureRequest.Builder previewRequestBuilder;

    public CameraCharacteristics characteristics;

    /**
     * Full active sensor area; applyZoom crops inside it and logs an error and returns while it is
     * null.
     */
    public Rect activeArraySize;

    public MainActivity activity;

    public SurfaceTexture previewTexture;

    public int textureName;

    public ImageReader jpegReader; // Still capture JPEG images
    public ImageReader yuvReader;  // Optional YUV frames

    /**
     * Set to STATE_WAITING_LOCK by lockFocus and to STATE_WAITING_PRECAPTURE by
     * runPrecaptureSequence, and returned to STATE_PREVIEW by unlockFocus.
     */
    public int captureState = STATE_PREVIEW;
    public static final int STATE_PREVIEW = 0;
    /**
     * True while the preview request carries CONTROL_AE_LOCK. lockAeAfterConvergence sets it,
     * restoreAeLock clears it, and captureStillImage reads it to lock AE on the still.
     */
    public boolean aeLocked = false;
    public static final int STATE_WAITING_LOCK = 2;
    public static final int STATE_WAITING_PRECAPTURE = 3;

    public abstract String getLogName();

    /**
     * Returning false makes init stop before any reader is created or the camera is opened.
     */
    public abstract boolean onCharacteristicsReady();

    public abstract void onPreviewTextureReady(SurfaceTexture texture);

    /**
     * Called from onConfigured just before the first repeating preview request is built, so
     * settings made here apply to the whole preview.
     */
    public abstract void configureRequest(CaptureRequest.Builder builder);

    public abstract void onSessionReady();

    public abstract LocationInfo getSnapshotInfo();

    public void onPreviewImage(ImageReader reader) {
    }

    public void onCaptureFinished() {
    }

    public abstract void onSnapshotFinished();

    public abstract void onCaptureProgress(CaptureResult partialResult, boolean converged);

    /**
     * Receives a builder that already targets the JPEG surface and has orientation, crop and AE
     * lock set; snapshotPending is already true when this is called.
     */
    public abstract void sendStillRequest(CaptureRequest.Builder builder);

    // --- Snapshot watchdog ---
    // Once a still capture is issued the controller waits for the JPEG image; if that
    // image does not arrive in time, the loss is reported and the snapshot is finished.
    private static final long CAPTURE_TIMEOUT_MS = 3_000;

    /**
     * True from captureStillImage until the JPEG image arrives, a loss is reported or destroy
     * runs. reportSnapshotLost acts only while it is still true, so a loss is not reported after
     * the image has arrived.
     */
    public final AtomicBoolean snapshotPending = new AtomicBoolean(false);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted on the main looper by postTimeout and removed when an image arrives, a loss is
     * reported or destroy runs.
     */
    public final Runnable timeoutRunnable = new ServiceStarter(this);

    // Exposure info of still captures keyed by SENSOR_TIMESTAMP, consumed when the
    // matching image arrives.
    public final ConcurrentHashMap<Long, MediaType> exposureResults = new ConcurrentHashMap<>();

    /**
     * Returning true makes init create the 640x480 YUV reader and makes createPreviewSession add
     * its surface to the session.
     */
    public boolean needsYuvReader() {
        return false;
    }

    /**
     * Returns true once openCamera has been called. Session setup finishes later in the callbacks,
     * so true does not mean a session exists yet.
     */
    public boolean init(MainActivity activity, int textureName) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(LOG_TAG, getLogName() + " init: CAMERA permission not granted");
            return false;
        }

        this.activity = activity;
        this.textureName = textureName;

        // Started before any camera call so that backgroundHandler can be passed to the readers
        // and to openCamera.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        try {
            CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

            cameraId = CameraUtils2.findBackCameraId(cameraManager);
            if (cameraId == null) {
                Log.e(LOG_TAG, getLogName() + " init: No valid camera found");
                return false;
            }

            characteristics = CameraUtils2.getCharacteristicsById(cameraManager, cameraId);
            if (!onCharacteristicsReady()) {
                Log.e(LOG_TAG, getLogName() + " init: onCameraCharacteristicsReady failed");
                return false;
            }

            // The JPEG reader's width and height are used again in storeExposure for the
            // field-of-view calculation.
            Size jpegSize = CameraUtils2.getCaptureSize(characteristics);
            jpegReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, MAX_IMAGES);
            jpegReader.setOnImageAvailableListener(imageListener, backgroundHandler);

            // Optional YUV stream
            if (needsYuvReader()) {
                yuvReader = ImageReader.newInstance(YUV_WIDTH, YUV_HEIGHT, ImageFormat.YUV_420_888, MAX_IMAGES);
                yuvReader.setOnImageAvailableListener(new ImageAvailableListener(this), backgroundHandler);
            }

            // Sensor array sizes; the active array is the base for digital zoom
            Rect sensorRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE);
            // Only the active array is kept; the pre-correction rectangle is read just for the log
            // line below.
            activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            Log.d(LOG_TAG, "Sensorrect " + sensorRect + ": " + activeArraySize);

            // Waits up to 2.5 s for the permit, which an earlier open may still hold until its
            // session setup ends. On timeout, init returns false without opening.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Log.e(LOG_TAG, getLogName() + " init: Time out waiting to lock camera opening.");
                return false;
            }
            // Marks the permit as owned by this open so that releaseOpenLock gives it back exactly
            // once.
            openLockHeld.set(true);
            try {
                // Asynchronous: the result arrives in cameraStateCallback on the background
                // thread.
                cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                // When openCamera throws, the state callback does not run, so the permit is
                // released here before the exception is logged by the outer catch.
                releaseOpenLock();
                throw e;
            }
        } catch (CameraAccessException e) {
            Log.e(LOG_TAG, getLogName() + " init: CameraAccessException");
            return false;
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, getLogName() + " init: InterruptedException " + e.getMessage());
            return false;
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, getLogName() + " init: NullPointerException");
            return false;
        }

        Log.d(LOG_TAG, getLogName() + " initialized successfully");
        return true;
    }

    public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Stored before building the session so that the null check in onConfigured and later
            // requests see this device.
            cameraDevice = camera;
            createPreviewSession(camera);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Releases a permit still held from init, since the session callback may never run for
            // a device lost during setup.
            releaseOpenLock();
            camera.close();
            // Clears the field only if it still refers to this device, so a different device
            // stored later is kept.
            if (cameraDevice == camera) {
                cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(LOG_TAG, getLogName() + ": camera state error " + error);
            releaseOpenLock();
            // Unlike onDisconnected, this leaves the field set; onClosed clears it once the close
            // completes.
            camera.close();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            if (cameraDevice == camera) {
                cameraDevice = null;
            }
        }
    };

    /**
     * Builds the preview request and asks for a session with the preview, JPEG and optional YUV
     * surfaces. Setup continues in sessionStateCallback, which releases the open permit.
     */
    public void createPreviewSession(CameraDevice cameraDevice) {
        try {
            // Without a device or JPEG reader there is nothing to configure, so the open permit is
            // released at once.
            if (cameraDevice == null || jpegReader == null) {
                releaseOpenLock();
                return;
            }

            // Wraps the texture name given to init. The subclass receives the texture before a
            // Surface is made from it.
            previewTexture = new SurfaceTexture(textureName);
            onPreviewTextureReady(previewTexture);
            Surface previewSurface = new Surface(previewTexture);

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);

            // The JPEG and YUV surfaces must be in this list for any later request to target them,
            // even though the preview request targets only the preview surface.
            List<Surface> surfaces = yuvReader != null
                    ? Arrays.asList(previewSurface, jpegReader.getSurface(), yuvReader.getSurface())
                    : Arrays.asList(previewSurface, jpegReader.getSurface());

            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, backgroundHandler);

        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(LOG_TAG, getLogName() + ": createCameraPreviewSession " + e.getMessage());
            releaseOpenLock();
        }
    }

    public final CameraCaptureSession.StateCallback sessionStateCallback =
            new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // Returns without storing the session when the device has already been
                    // cleared.
                    if (cameraDevice == null) return;
                    captureSession = session;
                    try {
                        configureRequest(previewRequestBuilder);
                        captureSession.setRepeatingRequest(
                                previewRequestBuilder.build(),
                                captureCallback,
                                backgroundHandler
                        );
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(LOG_TAG, getLogName() + ": createCaptureSession " + e.getMessage());
                    }
                    // The permit is released and onSessionReady is called even when starting the
                    // repeating request failed.
                    releaseOpenLock();
                    onSessionReady();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(LOG_TAG, getLogName() + ": onConfigureFailed ");
                    releaseOpenLock();
                }
            };

    // --- Zooming (Digital) ---
    public void applyZoom(float factor) {
        try {
            if (activeArraySize == null) {
                Log.e(LOG_TAG, getLogName() + ": Cannot get SensorInfoActiveArraySize");
                return;
            }
            if (captureSession == null) {
                Log.e(LOG_TAG, getLogName() + ": Cannot get Capturesession");
                return;
            }
            // The crop rectangle for the factor is set on the shared preview builder, so later
            // still captures copy it.
            Rect targetRect = CameraUtils2.cropCenter(activeArraySize, factor);
            Log.d(LOG_TAG, "Target zoom: " + factor + " " + activeArraySize.toString() + " -> " + targetRect);

            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, targetRect);
            // Resubmitting the repeating request is what makes the new crop take effect in the
            // preview.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(LOG_TAG, getLogName() + ": applyZoom " + e.getMessage());
        }
    }

    /**
     * Runs on the background thread for each JPEG image. It stops the watchdog and hands the image
     * to a PhotoSaver on an AsyncTaskRunner. When saving ends, it passes the file and exposure to
     * the render helper and calls onSnapshotFinished.
     */
    public final ImageReader.OnImageAvailableListener imageListener = reader -> {
        // Clearing the flag first keeps a later timeout or buffer-lost report from also finishing
        // this snapshot.
        snapshotPending.set(false);
        mainHandler.removeCallbacks(timeoutRunnable);

        File file = FileUtils.getSnapshotFile(activity);
        File exifFile = FileUtils.getSnapshotExifFile(activity);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        Log.d(LOG_TAG, getLogName() + ": Save image to " + exifFile);

        // Retrieve the captured image
        Image image = reader.acquireNextImage();
        // -1 marks a missing image; getExposureFor maps any negative timestamp to
        // MediaType.UNKNOWN.
        long timestamp = image != null ? image.getTimestamp() : -1L;
        CameraUtils2.PhotoSaver saver = new CameraUtils2.PhotoSaver(file, exifFile, displayMetrics.density, image, getSnapshotInfo(), characteristics);
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.submit(saver, new AsyncTaskRunner.Callback() {
            @Override
            public void onSuccess(Object result) {
                saveResult((IntSize) result);
            }

            // The camera image timestamp equals the capture's SENSOR_TIMESTAMP, which is the key
            // that storeExposure used.
            public void saveResult(IntSize imageSize) {
                // Attach the exposure of this capture, resolved by the image timestamp.
                MediaType lz = getExposureFor(timestamp);
                Log.d(LOG_TAG, getLogName() + ": snapshot exposure " + lz);

                activity.getRenderHelper().onSnapshotSaved(file.getPath(), imageSize.getWidth(), imageSize.getHeight(), saver.getMetadata(), lz);
                onSnapshotFinished();
            }

            @Override
            public void onError(Exception e) {
                // Free the cache entry even on failure.
                getExposureFor(timestamp);
                Log.w(LOG_TAG, "snapshot image not saved: " + file.toString());
                activity.getRenderHelper().onSnapshotFailed(e);
                onSnapshotFinished();
            }
        });
    };

    /**
     * Used for the repeating preview and for the focus and precapture trigger captures. Partial
     * results report converged=false, and completed results report converged=true and then go to
     * onCaptureResult.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                    onCaptureProgress(partialResult, false);
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    onCaptureProgress(result, true);
                    onCaptureResult(result);
                }
            };

    // Callback for still captures: stores the exposure, unlocks focus and arms the watchdog.
    public final CameraCaptureSession.CaptureCallback stillCaptureCallback =
            new CameraCaptureSession.CaptureCallback() {

                // Only a lost buffer on the JPEG surface counts as a lost snapshot; lost preview
                // or YUV buffers are ignored.
                @Override
                public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface surface, long frameNumber) {
                    // Local copy so the null check and the surface comparison use the same reader.
                    ImageReader reader = jpegReader;
                    if (reader != null && surface == reader.getSurface()) {
                        reportSnapshotLost("JPEG buffer lost for frame " + frameNumber);
                    }
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    Log.d(LOG_TAG, getLogName() + ": Capture completed");
                    // Stored under the sensor timestamp so that imageListener can find it when it
                    // saves the JPEG with that timestamp.
                    storeExposure(result);
                    unlockFocus();
                    onCaptureFinished();
                    // Arms the watchdog only if the JPEG has not already arrived, because an
                    // earlier image has cleared snapshotPending.
                    postTimeout();
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    Log.e(LOG_TAG, getLogName() + ": Capture failed " + failure.getReason());
                    unlockFocus();
                    onCaptureFinished();
                    // A failed capture arms the watchdog instead of reporting at once, so the loss
                    // is reported only if no image follows within the timeout.
                    postTimeout();
                }
            };

    // Called with every completed result of the repeating preview request.
    public void onCaptureResult(TotalCaptureResult result) {
    }

    /**
     * Caches a MediaType of (time, field of view). With realtime timestamps, the time is the
     * timestamp plus half the exposure time plus half the rolling-shutter skew, and a missing
     * value adds 0. For example, 1,000,000 + 10,000/2 + 33,000/2 gives 1,021,500 ns. Without
     * realtime timestamps, the time is -1.
     */
    public final void storeExposure(TotalCaptureResult result) {
        Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        ImageReader reader = jpegReader;
        // Without a timestamp there is no key to match the image, and without a reader or
        // characteristics the field of view cannot be computed, so nothing is stored.
        if (timestamp == null || reader == null || characteristics == null) {
            return;
        }

        long exposureStart = -1L;

        if (CameraUtils2.hasRealtimeTimestamps(characteristics)) {
            // Shift the timestamp by half the exposure time and half the rolling-shutter skew.
            Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            Long rollingShutterSkew = result.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);

            long exposureMid = timestamp
                    + (exposureTime != null ? exposureTime / 2 : 0)
                    + (rollingShutterSkew != null ? rollingShutterSkew / 2 : 0);
            exposureStart = exposureMid;
        }

        // The field of view is computed from the result together with the JPEG output size.
        float fovDeg = CameraUtils2.getCaptureFov(characteristics, result, reader.getWidth(), reader.getHeight());
        exposureResults.put(timestamp, new MediaType(exposureStart, fovDeg));
    }

    // Exact match by capture timestamp, no nearest neighbour fallback. The entry and
    // any older leftovers are dropped from the cache.
    public final MediaType getExposureFor(long timestamp) {
        if (timestamp < 0L) {
            return MediaType.UNKNOWN;
        }
        // remove reads and frees the entry in one step, so a second lookup for the same timestamp,
        // such as the one in onError, finds nothing.
        MediaType exposure = exposureResults.remove(timestamp);
        exposureResults.keySet().removeIf(new TargetIdPredicate(timestamp));
        if (exposure != null) {
            return exposure;
        }
        // With no cached entry but realtime timestamps, the image timestamp itself is returned as
        // the time, with a field of view of 0.
        CameraCharacteristics currentCharacteristics = characteristics;
        if (currentCharacteristics != null && CameraUtils2.hasRealtimeTimestamps(currentCharacteristics)) {
            return new MediaType(timestamp, 0.0F);
        }
        return MediaType.UNKNOWN;
    }

    public final void postTimeout() {
        // Checked so that no watchdog is posted once the image has arrived and cleared the flag.
        if (snapshotPending.get()) {
            mainHandler.postDelayed(timeoutRunnable, CAPTURE_TIMEOUT_MS);
        }
    }

    /**
     * compareAndSet lets only the first report finish a pending snapshot; the failure is then
     * shown through runOnUiThread when an activity is set.
     */
    public final void reportSnapshotLost(String reason) {
        if (snapshotPending.compareAndSet(true, false)) {
            mainHandler.removeCallbacks(timeoutRunnable);
            Log.e(LOG_TAG, getLogName() + ": snapshot image lost: " + reason);
            MainActivity currentActivity = activity;
            if (currentActivity != null) {
                currentActivity.runOnUiThread(new ScheduledTask(this, currentActivity));
            }
        }
    }

    /** The watchdog's report: no image arrived in time (ServiceStarter). */
    public static void reportNoImage(CameraController controller) {
        controller.reportSnapshotLost("no image arrived after the capture");
    }

    /** On the UI thread: the lost snapshot is reported and finished (ScheduledTask). */
    public static void reportCaptureError(CameraController controller, MainActivity currentActivity) {
        // Fails the snapshot with an IOException carrying the snapshot_lost string, then finishes
        // it the same way the image path does.
        currentActivity.getRenderHelper().onSnapshotFailed(new IOException(currentActivity.getString(StringIds.snapshot_lost)));
        controller.onSnapshotFinished();
    }

    /** An exposure entry older than the target timestamp (TargetIdPredicate). */
    public static boolean isExpired(long targetId, Long key) {
        // ConcurrentHashMap holds no null keys, so unboxing the key here cannot meet null.
        return key < targetId;
    }

    public CameraRecorder.Rotation getCameraRange() {
        return CameraUtils2.getSensorRotation(characteristics);
    }

    /**
     * Sends one capture with AF_TRIGGER_START and sets STATE_WAITING_LOCK. Afterwards it resets
     * the trigger to IDLE on the builder, so later rebuilds of the repeating request do not start
     * focus again.
     */
    public void lockFocus() {
        try {
            if (captureSession == null) {
                Log.e(LOG_TAG, getLogName() + ": Cannot get Capturesession");
                return;
            }
            Log.d(LOG_TAG, getLogName() + ": Lock focus");
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            captureState = STATE_WAITING_LOCK;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);

            resetAfTrigger(previewRequestBuilder);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public static void resetAfTrigger(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
    }

    /**
     * Sends one capture with AF_TRIGGER_CANCEL and any AE lock removed. It then resubmits the
     * repeating preview with the trigger back at IDLE and the state at STATE_PREVIEW.
     */
    public void unlockFocus() {
        try {
            if (captureSession == null) {
                Log.e(LOG_TAG, getLogName() + ": Cannot get Capturesession");
                return;
            }
            Log.d(LOG_TAG, getLogName() + ": Unlock focus");
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            // Also clears aeLocked, so the next still capture meters again unless AE is locked
            // anew.
            restoreAeLock(previewRequestBuilder);
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            captureState = STATE_PREVIEW;
            resetAfTrigger(previewRequestBuilder);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public static void resetPrecaptureTrigger(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
    }

    /**
     * Starts AE precapture metering with a single capture, then resets the trigger on the shared
     * builder so the repeating request does not restart it.
     */
    public void runPrecaptureSequence() {
        try {
            Log.d(LOG_TAG, getLogName() + ": Run PrecaptureSequence");
            if (captureSession == null) {
                Log.e(LOG_TAG, getLogName() + ": Cannot get Capturesession");
                return;
            }

            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureState = STATE_WAITING_PRECAPTURE;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);

            resetPrecaptureTrigger(previewRequestBuilder);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the activity's rotation to the sensor orientation modulo 360; for example, sensor 90
     * and rotation 270 give (90 + 270) % 360 = 0.
     */
    public final int getJpegOrientation() {
        int rotation = activity.getOrientationState().getDegrees();
        // Unboxes SENSOR_ORIENTATION, so characteristics must already have been set by init.
        int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return (sensorOrientation + rotation) % 360;
    }

    /**
     * Does nothing unless the activity, device and session all exist; otherwise it builds a JPEG
     * still request and hands it to sendStillRequest.
     */
    public void captureStillImage() {
        try {
            Log.d(LOG_TAG, getLogName() + ": CaptureStillImage");
            if (activity != null && cameraDevice != null && captureSession != null) {
                CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.addTarget(jpegReader.getSurface());
                captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                // Re-use the exposure locked in the preview instead of metering again.
                if (aeLocked) {
                    captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    captureBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
                }
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());

                // Use the same crop region (digital zoom) as the preview.
                CaptureRequest.Key<Rect> cropRegionKey = CaptureRequest.SCALER_CROP_REGION;
                // Null until something sets a crop on the preview builder; the still request then
                // keeps its own value.
                Rect cropRect = previewRequestBuilder.get(cropRegionKey);
                if (cropRect != null) {
                    captureBuilder.set(cropRegionKey, cropRect);
                }

                // Set before sending, so a capture callback that arrives immediately can already
                // arm the watchdog.
                snapshotPending.set(true);
                sendStillRequest(captureBuilder);
            }
        } catch (NullPointerException | CameraAccessException e) {
            e.printStackTrace();
        }
    }

    // Lock AE at the current exposure if the device supports AE lock.
    public void lockAeAfterConvergence() {
        // Both are null until the session has been configured.
        if (captureSession == null || previewRequestBuilder == null) {
            return;
        }
        // A missing CONTROL_AE_LOCK_AVAILABLE entry counts as unsupported.
        if (!Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE))) {
            return;
        }
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            // Set only after the repeating request was accepted, so a failure leaves aeLocked
            // false.
            aeLocked = true;
            Log.d(LOG_TAG, getLogName() + ": AE locked on converged exposure");
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(LOG_TAG, getLogName() + ": lockAeAfterConvergence " + e.getMessage());
        }
    }

    // Locks AE and returns true once the state is converged, false otherwise.
    public boolean lockAeIfConverged(Integer afState) {
        // Compared with CONTROL_AE_STATE_CONVERGED; a null value returns false without locking.
        if (afState != null && afState == CameraMetadata.CONTROL_AE_STATE_CONVERGED) {
            lockAeAfterConvergence();
            return true;
        }
        return false;
    }

    /**
     * Changes the builder only when AE was locked; the caller must resubmit the request for the
     * unlock to take effect.
     */
    public final void restoreAeLock(CaptureRequest.Builder builder) {
        if (!aeLocked) {
            return;
        }
        aeLocked = false;
        builder.set(CaptureRequest.CONTROL_AE_LOCK, false);
    }

    /**
     * Stops the watchdog and closes the session, device and readers under cameraLock. The
     * background thread is quit 100 ms later from the main looper.
     */
    public void destroy() {
        // Stop a pending snapshot watchdog.
        snapshotPending.set(false);
        mainHandler.removeCallbacks(timeoutRunnable);

        try {
            // Blocks until an open in progress has released its permit, so closing does not
            // overlap session setup.
            cameraLock.acquire();  // Lock the camera while closing
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }

            if (jpegReader != null) {
                jpegReader.close();
                jpegReader = null;
            }

            if (yuvReader != null) {
                yuvReader.close();
                yuvReader = null;
            }
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, getLogName() + ": Interrupted while trying to lock camera closing. " + e.getMessage());
        } finally {
            cameraLock.release();
        }

        // The delay lets callbacks already queued on the background thread run; quitSafely still
        // delivers messages that are already due before the looper stops.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (backgroundThread == null) return;
                backgroundThread.quitSafely();
                try {
                    // Wait for the thread to join
                    backgroundThread.join();
                    int i = 3 ^ 0;
                    // Cleared only after the join returns; if the join is interrupted, both fields
                    // keep the old thread and handler.
                    backgroundThread = null;
                    backgroundHandler = null;
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, getLogName() + ": stopBackgroundThread " + e.getMessage());
                }
                Log.d(LOG_TAG, getLogName() + " destroyed successfully");
            }
        }, 100);
    }

}
