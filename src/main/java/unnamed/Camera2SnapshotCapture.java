/*
 * Takes a single still photo with camera2 on top of CameraController. startSnapshot records the
 * zoom level and the target, then starts init. When the session is ready, onSessionReady applies
 * the zoom and enters state 1. Each capture result then advances a state machine, one state per
 * callback: a short startup delay, an autofocus wait, an exposure wait, an optional precapture,
 * and the capture. Three stopwatches time the waits across callbacks. sendStillRequest fires the
 * capture 100 ms later on the main looper. onSnapshotFinished notifies the listener on the UI
 * thread, and it also runs when the capture request fails.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Camera2SnapshotCapture extends CameraController {
   public final Camera2SnapshotCapture.SnapshotListener listener;
   public final Stopwatch startupTimer = new Stopwatch();
   public final Stopwatch focusTimer = new Stopwatch();
   public final Stopwatch exposureTimer = new Stopwatch();
   public LocationInfo pendingTarget;
   public float zoomLevel;

   public Camera2SnapshotCapture(Camera2SnapshotCapture.SnapshotListener listener, int textureName) {
      this.listener = listener;
      this.textureName = textureName;
   }

   public static SnapshotListener getListener(Camera2SnapshotCapture capture) {
      return capture.listener;
   }

   @Override
   public void captureStillImage() {
      // Entering the capture step clears all three timers, so the next snapshot starts with
      // stopped stopwatches.
      this.startupTimer.reset();
      this.focusTimer.reset();
      this.exposureTimer.reset();
      super.captureStillImage();
   }

   @Override
   public void configureRequest(CaptureRequest.Builder builder) {
      // These are the camera2 constants for automatic control, continuous-picture autofocus and
      // auto exposure.
      builder.set(CaptureRequest.CONTROL_MODE, 1);
      builder.set(CaptureRequest.CONTROL_AF_MODE, 4);
      builder.set(CaptureRequest.CONTROL_AE_MODE, 1);
   }

   @Override
   public String getLogName() {
      return "Camera2Snapshot";
   }

   @Override
   public LocationInfo getSnapshotInfo() {
      return this.pendingTarget;
   }

   @Override
   public boolean onCharacteristicsReady() {
      Log.d("fennerex", "Selected Camera " + this.cameraId);
      return true;
   }

   @Override
   public void onSessionReady() {
      if (this.captureSession == null) {
         Log.e("fennerex", "" + this.getLogName() + ": Cannot get Capturesession");
      } else {
         float zoom = this.zoomLevel;
         // A zoom of 1.0 or less is treated as no zoom, and applyZoom is skipped.
         if (zoom > 1.0F) {
            this.applyZoom(zoom);
         }

         // Setting state 1 starts the state machine; without a session the state stays unchanged,
         // so progress callbacks never leave their current state.
         this.captureState = 1;
      }
   }

   @Override
   public void onSnapshotFinished() {
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            Log.d("fennerex", "Snapshot taken. Switch back to ArCore");
            // The listener may be null; in that case the finish is only logged.
            if (Camera2SnapshotCapture.getListener(Camera2SnapshotCapture.this) != null) {
               Camera2SnapshotCapture.getListener(Camera2SnapshotCapture.this).onSnapshotTaken();
            }

         }
      });
   }

   // States: 1 delayed startup, 2 waiting for focus, 3 waiting for exposure, 4 precapture running, 5 capturing
   @Override
   public void onCaptureProgress(CaptureResult result, boolean completed) {
      // Each wait starts its stopwatch on the first callback in that state and compares elapsed
      // time on later callbacks. A wait therefore ends only when a result arrives after the limit,
      // not exactly at it.
      int state = this.captureState;
      if (state != 1) {
         if (state != 2) {
            if (state != 3) {
               if (state == 4) {
                  Integer aeState = (Integer)result.get(CaptureResult.CONTROL_AE_STATE);
                  // Precapture ends when the AE state is reported and is no longer precapture (5),
                  // or when no AE state is reported but the result is complete.
                  if (aeState == null && completed || aeState != null && aeState != 5) {
                     this.lockAeIfConverged(aeState);
                     this.captureState = 5;
                     this.captureStillImage();
                  }
               }
            } else if (this.lockAeIfConverged((Integer)result.get(CaptureResult.CONTROL_AE_STATE))) {
               Log.d("fennerex", this.getLogName() + ": AE state is on converged. take photo now");
               this.exposureTimer.reset();
               this.captureState = 5;
               this.captureStillImage();
            } else if (!this.exposureTimer.isRunning()) {
               Log.d("fennerex", this.getLogName() + ": AE state is not on converged. wait max. 2.0s before taking the picture");
               this.exposureTimer.start();
            } else if (this.exposureTimer.elapsedSeconds() > 2.0D) {
               this.exposureTimer.reset();
               Log.d("fennerex", this.getLogName() + ": precap timeout reached. start with precap sequence anyways");
               this.captureState = 4;
            }
         } else {
            Integer afState = (Integer)result.get(CaptureResult.CONTROL_AF_STATE);
            // A device that reports no AF state skips focus handling and captures on the first
            // completed result.
            if (afState == null) {
               if (completed) {
                  this.captureState = 5;
                  this.captureStillImage();
               }
            } else if (4 == afState || 2 == afState || 6 == afState || 5 == afState) {
               // Once focus is reached, capture happens at once if exposure has already converged;
               // otherwise the precapture sequence runs first.
               if (afState != 6 && afState != 5) {
                  this.focusTimer.reset();
                  if (this.lockAeIfConverged((Integer)result.get(CaptureResult.CONTROL_AE_STATE))) {
                     Log.d("fennerex", this.getLogName() + ": AE state is already on converged. take photo without the precap sequence");
                     this.captureState = 5;
                     this.captureStillImage();
                  } else {
                     this.runPrecaptureSequence();
                  }
               } else if (!this.focusTimer.isRunning()) {
                  Log.d("fennerex", this.getLogName() + ": AF state passive or not focussed. wait max. 2.0s before running precap");
                  this.focusTimer.start();
               } else if (this.focusTimer.elapsedSeconds() > 2.0D) {
                  this.focusTimer.reset();
                  Log.d("fennerex", this.getLogName() + ": timeout reached. start with precap sequence");
                  this.runPrecaptureSequence();
               }
            }
         }
      } else if (!this.startupTimer.isRunning()) {
         Log.d("fennerex", this.getLogName() + ": delayed startup. wait 0.2s before locking the focus");
         this.startupTimer.start();
      } else if (this.startupTimer.elapsedSeconds() > 0.2D) {
         this.startupTimer.reset();
         this.lockFocus();
      }

   }

   @Override
   public void onPreviewTextureReady(SurfaceTexture texture) {
      Log.v("fennerex", this.getLogName() + ": Create dummy preview session 1/1");
      // The preview buffer is reduced to 1x1, because only the still result is used.
      texture.setDefaultBufferSize(1, 1);
   }

   @Override
   public void sendStillRequest(final CaptureRequest.Builder builder) {
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         @Override
         public void run() {
            try {
               // A null session raises NullPointerException here; it is caught together with
               // CameraAccessException, so the finish callback still runs on failure.
               Camera2SnapshotCapture.this.captureSession.capture(builder.build(), Camera2SnapshotCapture.this.stillCaptureCallback, null);
            } catch (NullPointerException | CameraAccessException e) {
               e.printStackTrace();
               Camera2SnapshotCapture.this.onSnapshotFinished();
            }

         }
      }, 100L);
   }

   @Override
   public void unlockFocus() {
      super.unlockFocus();
      // Clearing the exposure timer here makes a later exposure wait start its 2 s from zero.
      this.exposureTimer.reset();
   }

   public boolean startSnapshot(MainActivity activity, float zoom, LocationInfo target) {
      this.zoomLevel = zoom;
      this.pendingTarget = target;
      // Returns init's result. The zoom and target are stored first, so they are already in place
      // when the session and snapshot callbacks read them.
      return this.init(activity, this.textureName);
   }

   public interface SnapshotListener {
      void onSnapshotTaken();
   }
}
