/*
 * Drives a Camera2 device for preview, still snapshots and optional recording on top of
 * CameraController's session. A still shot begins in render, which stores the caller's
 * LocationInfo, clears snapshotPending and calls lockFocus. onCaptureProgress then moves
 * captureState through AF lock and AE precapture until captureStillImage runs, and the finish
 * callbacks set snapshotPending again. A VideoRecorder installed by onEvent gets YUV frames from
 * onPreviewImage and per-frame sensor metadata from onCaptureResult, while scheduleRecordingTarget
 * adds or drops the reader surface on the repeating request. processFrame sets width, height and
 * zoom before init.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;

import org.fennerex.base.jni.JniSettings;
import org.fennerex.base.opengl.BgfxRenderThread;

public class Camera2Source extends CameraController implements CameraRecorder {
    public float fieldOfView;
    public float maxZoom;
    /**
     * Start of the current wait phase in elapsedRealtime milliseconds; lockFocus,
     * runPrecaptureSequence and the start of the AE precapture each reset it, so each phase gets
     * its own two second budget in checkTimeout.
     */
    public long lastCaptureTime;
    public Size previewSize;
    /**
     * Zero or below means configureRequest sets no crop region.
     */
    public float zoom = 0.0f;
    /**
     * True only while no snapshot is in flight; render refuses to start one otherwise, and the
     * session-ready, capture-finished and snapshot-finished callbacks set it again.
     */
    public boolean snapshotPending = false;
    public LocationInfo snapshot;
    public int width;
    public int height;
    /**
     * Each user reads this once into a local, so a concurrent clear by onStatus cannot change it
     * between the null check and the call.
     */
    public volatile VideoRecorder recorder;
    public CameraRecorder.RecordingConfig cameraInfo;

    /**
     * Reads the reader and handler once and does nothing if either is missing; otherwise the
     * target change is posted to the background handler instead of being made on the calling
     * thread.
     */
    public final void scheduleRecordingTarget(boolean active) {
        ImageReader reader = this.yuvReader;
        Handler handler = this.backgroundHandler;
        if (reader == null || handler == null) {
            return;
        }
        handler.post(new RecordingTargetTask(this, active, reader));
    }

    @Override
    public void lockFocus() {
        // Restarts the timeout clock before focusing begins, so the AF lock wait is measured from
        // here.
        lastCaptureTime = SystemClock.elapsedRealtime();
        super.lockFocus();
    }

    @Override
    public void sendStillRequest(CaptureRequest.Builder builder) {
        try {
            // With a null handler, Camera2 delivers stillCaptureCallback on the calling thread's
            // looper; a NullPointerException from a missing captureSession is only printed, like
            // an access failure.
            this.captureSession.capture(builder.build(), this.stillCaptureCallback, null);
        } catch (NullPointerException | CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /** Gives up waiting after two seconds and takes the picture in whatever state the camera is. */
    public final boolean checkTimeout(CaptureResult captureResult, String waitingFor) {
        // Example: lockFocus at 10000 ms and a result at 12150 ms gives 2150, which forces the
        // shot; an elapsed time of 1999 keeps waiting.
        long elapsed = SystemClock.elapsedRealtime() - this.lastCaptureTime;
        if (elapsed < 2000) {
            return false;
        }
        Integer afState = (Integer) captureResult.get(CaptureResult.CONTROL_AF_STATE);
        Integer aeState = (Integer) captureResult.get(CaptureResult.CONTROL_AE_STATE);
        Log.w("fennerex", getLogName() + ": " + waitingFor + " timed out after " + elapsed + "" + afState + ", AE state " + aeState + "), taking the picture anyway");
        lockAeIfConverged(aeState);
        // Same step as a normal completion in onCaptureProgress: once captureState is 5, later
        // progress results fall through without action.
        this.captureState = 5;
        captureStillImage();
        return true;
    }

    @Override
    public void onCaptureProgress(CaptureResult captureResult, boolean complete) {
        // Going by the log messages, captureState 2 waits for the AF lock, 3 for the AE precapture
        // to start and 4 for it to end; any other value, including 5 after the shot, reaches a
        // plain return.
        int state = this.captureState;
        if (state != 2) {
            if (state == 3) {
                Integer aeState = (Integer) captureResult.get(CaptureResult.CONTROL_AE_STATE);
                // AE states 5 (PRECAPTURE) and 4 (FLASH_REQUIRED) mean the precapture has started;
                // a device that reports no AE state moves straight to waiting for the end.
                if (aeState == null || aeState.intValue() == 5 || aeState.intValue() == 4) {
                    this.captureState = 4;
                    // Resets the clock so the end of the precapture gets a fresh two seconds.
                    this.lastCaptureTime = SystemClock.elapsedRealtime();
                    return;
                } else {
                    checkTimeout(captureResult, "waiting for the AE precapture");
                    return;
                }
            }
            if (state != 4) {
                return;
            }
            Integer aeState = (Integer) captureResult.get(CaptureResult.CONTROL_AE_STATE);
            // Keeps waiting while AE is still 5 (PRECAPTURE), or while no AE state is known and
            // the result is partial; a complete result without an AE state, or any other AE value,
            // ends the wait.
            if ((aeState != null || !complete) && (aeState == null || aeState.intValue() == 5)) {
                checkTimeout(captureResult, "waiting for the end of the AE precapture");
                return;
            } else {
                lockAeIfConverged(aeState);
                this.captureState = 5;
                captureStillImage();
                return;
            }
        }
        Integer afState = (Integer) captureResult.get(CaptureResult.CONTROL_AF_STATE);
        // The timeout is checked before the AF state, so a camera stuck focusing still fires after
        // two seconds.
        if (checkTimeout(captureResult, "waiting for the AF lock")) {
            return;
        }
        // Without an AF state, only a complete result may take the shot; partial results are
        // skipped.
        if (afState == null) {
            if (complete) {
                this.captureState = 5;
                captureStillImage();
                return;
            }
            return;
        }
        // AF states 4 (FOCUSED_LOCKED), 5 (NOT_FOCUSED_LOCKED), 2 (PASSIVE_FOCUSED) and 6
        // (PASSIVE_UNFOCUSED) all count as settled, whether or not focus succeeded.
        if (4 == afState.intValue() || 2 == afState.intValue() || 6 == afState.intValue() || 5 == afState.intValue()) {
            Integer aeState = (Integer) captureResult.get(CaptureResult.CONTROL_AE_STATE);
            // If AE is already 2 (CONVERGED), or a complete result has no AE state, the shot is
            // taken directly. Any other known AE state first needs a precapture, and a partial
            // result without an AE state waits for the next one.
            if ((aeState == null && complete) || (aeState != null && aeState.intValue() == 2)) {
                lockAeIfConverged(aeState);
                this.captureState = 5;
                captureStillImage();
            } else if (aeState != null) {
                runPrecaptureSequence();
            }
        }
    }

    @Override
    public void runPrecaptureSequence() {
        // Opens a fresh two second window for the precapture phase before the base class triggers
        // it.
        lastCaptureTime = SystemClock.elapsedRealtime();
        super.runPrecaptureSequence();
    }

    @Override
    public void configureRequest(CaptureRequest.Builder builder) {
        // AF mode 4 is CONTINUOUS_PICTURE, and video stabilization mode 0 is OFF.
        builder.set(CaptureRequest.CONTROL_AF_MODE, 4);
        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0);
        float targetZoom = this.zoom;
        // Digital zoom is applied only when a positive factor and the active array size are both
        // known; otherwise no crop region is set.
        if (targetZoom <= 0.0f || this.activeArraySize == null) {
            return;
        }
        Rect cropCenter = CameraUtils2.cropCenter(this.activeArraySize, targetZoom);
        Log.d("fennerex", "Target zoom: " + this.zoom + " " + this.activeArraySize.toString() + " -> " + cropCenter);
        builder.set(CaptureRequest.SCALER_CROP_REGION, cropCenter);
    }

    @Override
    public void onCaptureFinished() {
        this.snapshotPending = true;
    }

    @Override
    public void onPreviewImage(ImageReader imageReader) {
        // acquireLatestImage skips older queued frames so the recorder gets the newest one; the
        // finally block closes each image acquired here, even with no recorder attached, so its
        // buffer goes back to the reader.
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            VideoRecorder videoRecorder = this.recorder;
            if (videoRecorder == null) {
                return;
            }
            // A recorder that stopped on its own is cleared here, and the reader surface is
            // dropped from the repeating request.
            if (videoRecorder.isStopped()) {
                this.recorder = null;
                scheduleRecordingTarget(false);
            } else {
                videoRecorder.onCameraImage(image, computeIntrinsics());
            }
        } finally {
            image.close();
        }
    }

    /** Camera intrinsics (fx, fy, cx, cy) scaled to a 640 pixel wide image. */
    public final float[] computeIntrinsics() {
        Rect rect = (Rect) this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float[] calibration = (float[]) this.characteristics.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION);
        // The preferred path scales the lens calibration (fx, fy, cx, cy in active array pixels)
        // by 640 divided by the active width; for example, 4000 px wide with fx 3200 gives a scale
        // of 0.16 and fx 512.
        if (rect != null && calibration != null && calibration.length >= 4 && calibration[0] > 0.0f) {
            float scale = 640.0f / rect.width();
            return new float[]{calibration[0] * scale, calibration[1] * scale, calibration[2] * scale, calibration[3] * scale};
        }
        float[] focalLengths = (float[]) this.characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        SizeF sensorSize = (SizeF) this.characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (focalLengths == null || focalLengths.length <= 0 || sensorSize == null || sensorSize.getWidth() <= 0.0f) {
            return null;
        }
        // Fallback pinhole estimate from the first focal length and the physical sensor width,
        // both in millimetres: 4.0 / 6.4 × 640 = 400 px. The principal point sits at the centre of
        // a 640 by 480 image, and the method returns null when neither source is available.
        float focalPixels = (focalLengths[0] / sensorSize.getWidth()) * 640.0f;
        return new float[]{focalPixels, focalPixels, 320.0f, 240.0f};
    }

    @Override
    public void onSnapshotFinished() {
        this.snapshotPending = true;
    }

    @Override
    public void onPreviewTextureReady(SurfaceTexture surfaceTexture) {
        Log.v("fennerex", getLogName() + ": Create preview session " + this.previewSize.getWidth() + "/" + this.previewSize.getHeight());
        surfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
    }

    @Override
    public void onSessionReady() {
        this.snapshotPending = true;
    }

    @Override
    public boolean onCharacteristicsReady() {
        // Uses the width and height stored by processFrame.
        Size previewSize = CameraUtils2.getPreviewSize(this.characteristics, this.width, this.height);
        this.previewSize = previewSize;
        this.maxZoom = ((Float) this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)).floatValue();
        this.fieldOfView = CameraUtils2.getHorizontalFov(this.characteristics);
        Log.d("fennerex", "Selected Camera " + this.cameraId + ": " + this.previewSize.toString() + "" + Math.toDegrees(this.fieldOfView) + ", maxzoom: " + this.maxZoom);
        // Built once here and returned unchanged by getRecordingConfig.
        this.cameraInfo = new CameraRecorder.RecordingConfig(this.textureName, this.previewSize, 0, new Size(0, 0));
        return true;
    }

    @Override
    public void onCaptureResult(TotalCaptureResult totalCaptureResult) {
        Long timestamp;
        VideoRecorder videoRecorder = this.recorder;
        // Metadata goes only to a running recorder, and only when the frame carries a sensor
        // timestamp; the other values are passed as read and may be null.
        if (videoRecorder == null || videoRecorder.isStopped() || (timestamp = (Long) totalCaptureResult.get(CaptureResult.SENSOR_TIMESTAMP)) == null) {
            return;
        }
        videoRecorder.postResult(timestamp, (Long) totalCaptureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME), (Long) totalCaptureResult.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW), (Integer) totalCaptureResult.get(CaptureResult.LENS_OPTICAL_STABILIZATION_MODE), (Integer) totalCaptureResult.get(CaptureResult.CONTROL_VIDEO_STABILIZATION_MODE));
    }

    @Override
    public LocationInfo getSnapshotInfo() {
        return this.snapshot;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /** Only the ARCore camera reports true: plain Camera2 delivers no AR motion of its own. */
    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void render(LocationInfo previousResult, float aspect) {
        // Only one snapshot may be in flight: with no finish callback since the last one, the
        // request is logged and dropped.
        if (!this.snapshotPending) {
            Log.w("fennerex", getLogName() + ": Not safe to take snapshot now");
            return;
        }
        // getSnapshotInfo returns this LocationInfo for the shot that starts here.
        this.snapshot = previousResult;
        this.snapshotPending = false;
        lockFocus();
    }

    @Override
    public void setZoom(float factor) {
        applyZoom(factor);
    }

    @Override
    public float getMaxZoom() {
        return this.fieldOfView;
    }

    @Override
    public CameraRecorder.PixelFormat getPixelFormat() {
        return CameraRecorder.PixelFormat.BGRA;
    }

    @Override
    public float getZoom() {
        return this.maxZoom;
    }

    @Override
    public void onEvent(VideoRecorder recorder) {
        // Stops any previous recording first, with this text as its stop reason, so only the new
        // recorder receives frames.
        onStatus("a new recording started");
        this.recorder = recorder;
        recorder.start();
        // The reader surface is added only after start, so frames reach a recorder that is already
        // started.
        scheduleRecordingTarget(true);
    }

    @Override
    public boolean startRecording(BgfxRenderThread bgfxRenderThread) {
        if (this.previewTexture == null) {
            return false;
        }
        // updateTexImage runs on the render thread because SurfaceTexture needs the thread holding
        // the GL context the texture is attached to; the method returns false while no preview
        // texture exists.
        bgfxRenderThread.post(new Runnable() {
            @Override
            public void run() {
                Camera2Source.this.previewTexture.updateTexImage();
            }
        });
        return true;
    }

    @Override
    public void onStatus(String reason) {
        VideoRecorder videoRecorder = this.recorder;
        // The field is cleared before stopping, so onPreviewImage and onCaptureResult stop
        // forwarding; destroy passes a null reason.
        this.recorder = null;
        if (videoRecorder == null) {
            return;
        }
        scheduleRecordingTarget(false);
        videoRecorder.stop(reason);
    }

    @Override
    public String getName() {
        return CameraUtils2.formatHfov(this.fieldOfView, this.previewSize);
    }

    @Override
    public CameraRecorder.RecordingConfig getRecordingConfig() {
        return this.cameraInfo;
    }

    @Override
    public String getUnsupportedReason() {
        // Null means recording can start, which needs the YUV reader plus a running session with a
        // preview request.
        if (this.yuvReader == null) {
            return "close and reopen the camera: the recording stream is set up while debugging";
        }
        if (this.captureSession == null || this.previewRequestBuilder == null) {
            return "the camera is not running";
        }
        return null;
    }

    @Override
    public boolean needsYuvReader() {
        return JniSettings.debug();
    }

    @Override
    public String getLogName() {
        return "Camera2";
    }

    @Override
    public boolean processFrame(MainActivity activity, int[] fbo, int width, int height, float zoomFactor) {
        // Stored before init so onCharacteristicsReady can pick the preview size and
        // configureRequest the crop region.
        this.width = width;
        this.height = height;
        this.zoom = zoomFactor;
        return init(activity, fbo[0]);
    }

    @Override
    public void destroy() {
        // Stops an active recording, with no reason, before the base class tears the camera down.
        onStatus(null);
        super.destroy();
    }

    @Override
    public CameraCharacteristics getCharacteristics() {
        return this.characteristics;
    }

    /** Adds or removes the recording reader as a target of the repeating preview request. */
    public static void updateRecordingTarget(Camera2Source camera2Source, boolean active, ImageReader reader) {
        Throwable e;
        // Returns without action when the session or the preview request is gone.
        if (camera2Source.captureSession == null || camera2Source.previewRequestBuilder == null) {
            return;
        }
        try {
            if (active) {
                camera2Source.previewRequestBuilder.addTarget(reader.getSurface());
            } else {
                camera2Source.previewRequestBuilder.removeTarget(reader.getSurface());
            }
            // Reissues the repeating request so the added or removed target takes effect; a
            // CameraAccessException or IllegalStateException is logged, not thrown.
            camera2Source.captureSession.setRepeatingRequest(camera2Source.previewRequestBuilder.build(), camera2Source.captureCallback, camera2Source.backgroundHandler);
        } catch (CameraAccessException | IllegalStateException ex) {
            e = ex;
            Log.e("fennerex", camera2Source.getLogName() + ": recording stream " + e.getMessage());
        }
    }
}
