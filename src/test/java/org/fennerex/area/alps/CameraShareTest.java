/*
 * Runs training-share and camera flows through the live launcher. The helpers build the scene:
 * addBackCamera registers one back camera with the CameraManager shadow, RecordingWindow logs the
 * camera-side callbacks, chooseShareTarget sends the broadcast a share chooser would send, and
 * answer clicks a button on the question sheet. Every test starts the activity through AppHost,
 * then drives lifecycle calls, taps or render frames. After each step that posts work it pumps the
 * main looper, with idle or the polling waitFor, because camera sessions, receivers and recorders
 * report back asynchronously.
 */
package org.fennerex.area.alps;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.data.trainingshare.ShareChosenReceiver;
import org.fennerex.base.jni.JniLivePanoWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArCoreCamera;
import unnamed.Camera2Source;
import unnamed.FileUtils;
import unnamed.PanoramaFragment;
import unnamed.PhotoBrowserFragment;
import unnamed.RenderContext;
import unnamed.ShareQuestionSheet;
import unnamed.TrainingShare;
import unnamed.TrainingShareDialog;
import unnamed.VideoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11 and 13 through the running app: the training share question after a photo's share, the
 * queue of shared photos and its deletion, the answer "never" across a restart, the camera
 * permission flow, the ARCore fallback and a recording's result.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraShareTest {

    /** A live window that keeps what the camera side tells it. */
    static class RecordingWindow extends JniLivePanoWindow {
        /**
         * Ordered log of callbacks as "start WxH", "stop" and "finished <ok> <error>"; tests read
         * its first entry or search it for "stop".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * This field, finishedOk and finishedError are written only by recordingFinished, so a
         * null path means no result has arrived yet, which is what waitFor polls for.
         */
        String finishedPath;
        boolean finishedOk;
        String finishedError;

        RecordingWindow(AlpsActivity activity) {
            super(activity.getNativeMain());
        }

        @Override
        public void cameraOnInitAndStartCapturing(float horizontalFovDeg, float verticalFovDeg, int cameraWidth, int cameraHeight,
                                                  int renderWidth, int renderHeight, int viewWidth, int viewHeight,
                                                  int renderRotation, int cameraWindowRotation) {
            // Only the camera size is logged; with the camera from addBackCamera the tests expect
            // "start 1280x960".
            calls.add("start " + cameraWidth + "x" + cameraHeight);
        }

        @Override
        public void cameraOnStopCapturing() {
            calls.add("stop");
        }

        @Override
        public void recordingFinished(String filePath, boolean success, String err, String err2) {
            finishedPath = filePath;
            finishedOk = success;
            finishedError = err;
            calls.add("finished " + success + " " + err);
        }

        /**
         * Status updates are ignored, because the tests check only the final result.
         */
        @Override
        public void recordingStatus(double x, long timestamp, int status, float duration, float size, boolean hasAudio, String filePath) {
        }
    }

    /**
     * Describes a back-facing 4000x3000 sensor at a 90 degree orientation with FULL hardware
     * level, one focal length and 4x maximum digital zoom, then registers it under id "0".
     */
    static void addBackCamera(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0f);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.7f});
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // Three output entries: 1280x960 through the formatless call, a 4000x3000 blob, and
        // 640x480 YUV_420_888; the camera start asserted in the tests uses the 1280x960 size.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1280, 960))
                .addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, listed as JPEG */, new Size(4000, 3000))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .build());
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The recording test reads the characteristics back under this same id "0".
        shadowOf(manager).addCamera("0", characteristics);
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Makes at most 200 rounds of idle plus a 10 ms sleep, about two seconds, then returns
        // without failing; callers assert the condition themselves. The sleep gives background
        // threads time to post to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs whatever was posted during the last sleep, even when the condition
        // held from the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView findText(View view, String text) {
        // contentEquals compares characters, so styled text still matches; the search is
        // depth-first and returns the first match, or null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user picks a target in the share chooser: it fires the PendingIntent HelpActions handed it. */
    static void chooseShareTarget(Application app) throws Exception {
        // Carries EXTRA_CHOSEN_COMPONENT, the extra that reports which target the user picked.
        Intent chosen = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.mail", "Compose"));
        // FLAG_MUTABLE lets send fill the extras of chosen into the broadcast intent, and the idle
        // that follows runs what the receiver posted to the main thread.
        PendingIntent.getBroadcast(app, 0, new Intent(app, ShareChosenReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).send(app, 0, chosen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the answer of the question sheet shown. */
    static void answer(AlpsActivity activity, int answerRes) {
        // The sheet is looked up by the tag "trainingsharequestion"; the assertion fails when no
        // question is showing.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("trainingsharequestion");
        assertTrue(sheet instanceof ShareQuestionSheet);
        // Finds the button by its displayed string, so the lookup follows the app's string
        // resources.
        TextView button = findText(((ShareQuestionSheet) sheet).getDialog().getWindow().getDecorView(), activity.getString(answerRes));
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // answered is checked only after the idle, so the work posted by the click has already
        // run.
        assertTrue(((ShareQuestionSheet) sheet).answered);
    }

    @Test
    public void sharedPhotoStandsInTheQueueUntilItsDataIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String photo = PhotosTest.twoPhotos(app).get(0);
        ActivityController<AlpsActivity> controller = AppHost.start(null);
        AlpsActivity activity = controller.get();

        // A photo opens in the snapshot panorama and goes out through the share sheet.
        PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
        PhotosTest.idle(500);
        // Opens the first of the two photos by its position in the browser's adapter.
        browser.onItemClick(null, browser.adapter.indexOfPath(photo));
        PhotosTest.idle(500);
        PanoramaFragment pano = activity.getSnapshotFragment();
        ControlsTest.tap(pano.windowHandlerView, ControlsTest.SHARE_PHOTO);
        assertNotNull("no share sheet", ControlsTest.nextChooser(activity));
        chooseShareTarget(app);
        // Once a target has been chosen the share stays pending until the activity comes back to
        // the front.
        assertTrue(TrainingShare.isSharePending());
        assertNotNull(ShareChosenReceiver.getShareResultSender(app));

        // Back from the share target.
        controller.pause().resume();
        // The pause and resume stand for leaving for the share target and returning; the resume
        // clears the pending share and shows the question.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TrainingShare.isSharePending());
        answer(activity, R.string.ANSWER_YES);
        // The answer is kept as "lastanswer" in the "trainingshare" preferences, and the answer
        // "yes" is stored as the string "yes".
        assertEquals("yes", activity.getSharedPreferences("trainingshare", 0).getString("lastanswer", ""));

        // The training share sheet names the queue file, which holds the photo.
        activity.showLivePano();
        ControlsTest.tap(ControlsTest.liveView(activity), ControlsTest.TRAININGSHARE);
        TrainingShareDialog dialog = (TrainingShareDialog) activity.getSupportFragmentManager().findFragmentByTag("trainingsharedialog");
        View sheet = dialog.getDialog().getWindow().getDecorView();
        TextView label = findText(sheet, activity.getString(R.string.dataPath));
        // The queue path is the second child of the row that holds the dataPath label.
        File queue = new File(((TextView) ((ViewGroup) label.getParent()).getChildAt(1)).getText().toString());
        String shared = new File(FileUtils.getPhotoDir(app), photo).getPath();
        // The queue is JSON text that names each shared photo by its full path in the photo
        // directory.
        assertTrue(new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8).contains("\"file\":\"" + shared + "\""));

        // "Delete the shared data", confirmed, empties it.
        findText(sheet, activity.getString(R.string.deleteData)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click on the positive button of the latest dialog confirms the deletion before the
        // queue is read again.
        shadowOf(Looper.getMainLooper()).idle();
        // After trimming, an emptied queue reads as an empty JSON array.
        assertEquals("[]", new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void neverKeepsTheQuestionAwayAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AlpsActivity> controller = AppHost.start(null);
        chooseShareTarget(app);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        answer(controller.get(), R.string.ANSWER_NEVER);
        // Full teardown, so the second start builds a new activity that can only know the answer
        // "never" from what was saved.
        controller.pause().stop().destroy();

        ActivityController<AlpsActivity> again = AppHost.start(null);
        chooseShareTarget(app);
        again.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after a share was chosen and the activity resumed, nothing is pending and no
        // question sheet exists.
        assertFalse(TrainingShare.isSharePending());
        assertNull(again.get().getSupportFragmentManager().findFragmentByTag("trainingsharequestion"));
    }

    @Test
    public void grantedCameraPermissionStartsThePendingCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addBackCamera(app);
        // With the permission denied, startCamera cannot open the camera and parks its request
        // instead.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        AlpsActivity activity = AppHost.start(null).get();
        RenderContext render = activity.getRenderHelper();
        RecordingWindow window = new RecordingWindow(activity);
        render.attach(window);

        activity.startCamera();
        // pendingCameraAction holds the camera start until the permission result arrives, and the
        // render context stays stopped meanwhile.
        assertNotNull(activity.pendingCameraAction);
        assertFalse(render.isStarted());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The shadow grants the permission before the callback, so checks made inside
        // onRequestPermissionsResult see it as granted.
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // A granted result runs the parked action and clears it.
        assertNull(activity.pendingCameraAction);
        assertTrue(render.isStarted());

        // The render thread opens the camera.
        activity.getRenderThread().renderThreadFrame();
        // The camera opens only during a render frame, which the test drives on its own thread;
        // here the source is Camera2.
        assertTrue(render.getCamera() instanceof Camera2Source);
        Camera2Source camera = (Camera2Source) render.getCamera();
        // The capture session is created later through the camera's asynchronous callbacks, hence
        // the wait.
        waitFor(() -> camera.captureSession != null);
        assertNotNull(camera.captureSession);
        assertEquals("start 1280x960", window.calls.get(0));
        assertTrue(render.getDescription().contains("Camera2 hfov"));

        // Stopping releases the camera and reports "stop" to the attached window.
        render.stop();
        assertNull(render.getCamera());
        assertTrue(window.calls.contains("stop"));
    }

    @Test
    public void runningCameraClosesOnPauseAndOpensOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addBackCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AlpsActivity> controller = AppHost.start(null);
        AlpsActivity activity = controller.get();
        RenderContext render = activity.getRenderHelper();
        activity.startCamera();
        activity.getRenderThread().renderThreadFrame();
        assertNotNull(render.getCamera());

        // Pausing both stops the render context and releases the camera.
        controller.pause();
        assertFalse(render.isStarted());
        assertNull(render.getCamera());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume the camera object returns only once a render frame has run.
        activity.getRenderThread().renderThreadFrame();
        assertTrue(render.isStarted());
        assertTrue(render.getCamera() instanceof Camera2Source);
    }

    @Test
    public void deniedCameraPermissionDropsThePendingCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addBackCamera(app);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        AlpsActivity activity = AppHost.start(null).get();

        activity.startCamera();
        assertNotNull(activity.pendingCameraAction);
        // A denied result clears the parked action without starting the camera.
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.pendingCameraAction);
        assertFalse(activity.getRenderHelper().isStarted());
        assertNull(activity.getRenderHelper().getCamera());
    }

    @Test
    public void withoutArCoreTheCameraFallsBackToCamera2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addBackCamera(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AlpsActivity activity = AppHost.start(null).get();

        // The device stand-in has no ARCore service.
        assertFalse(ArCoreCamera.isArCoreSupported(activity));
        // Both the support check and a frame on a one-pixel buffer report failure.
        assertFalse(new ArCoreCamera().processFrame(activity, new int[]{0}, 1280, 960, 1.0f));

        RenderContext render = activity.getRenderHelper();
        render.attach(new RecordingWindow(activity));
        activity.startCamera();
        activity.getRenderThread().renderThreadFrame();
        // startCamera still yields a Camera2Source once a render frame has run.
        assertTrue(render.getCamera() instanceof Camera2Source);
        render.stop();
    }

    @Test
    public void recordingReportsItsErrorOrWritesItsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addBackCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AlpsActivity activity = AppHost.start(null).get();
        RenderContext render = activity.getRenderHelper();
        RecordingWindow window = new RecordingWindow(activity);
        render.attach(window);

        // No camera running: the reason goes to the window.
        assertEquals("the camera is not running", render.startRecording(10));
        assertFalse(window.finishedOk);
        assertEquals("the camera is not running", window.finishedError);

        // A recorder that got no frames writes its files and reports why there is no video.
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Creates the directory whose path recordingFinished must report.
        File dir = VideoRecorder.newRecordingDir(activity);
        VideoRecorder recorder = new VideoRecorder(dir, 10, activity, window, manager.getCameraCharacteristics("0"), false);
        recorder.start();
        // Stopping without any frames still writes the frames and sensors logs; the result arrives
        // from another thread, so waitFor polls for a non-empty path.
        recorder.stop(null);
        waitFor(() -> window.finishedPath != null && !window.finishedPath.isEmpty());
        assertEquals(dir.getPath(), window.finishedPath);
        assertFalse(window.finishedOk);
        assertEquals("no camera frames recorded", window.finishedError);
        assertTrue(new File(dir, "frames.jsonl").length() > 0);
        assertTrue(new File(dir, "sensors.jsonl").length() > 0);
    }
}
