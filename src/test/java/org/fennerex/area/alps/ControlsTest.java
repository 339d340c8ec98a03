/*
 * Taps the engine's drawn buttons in the live panorama and in an opened photo, then checks what
 * each one opens or runs: the drawer, the camera, the share chooser, a saved image, the viewpoint
 * map, the training-share settings, debug recording and the engine's map. tap turns a button index
 * into the centre of its cell and dispatches a down and an up, and frames advances the main
 * looper's clock so that delayed work runs. Setup comes from AppHost.start, CameraShareTest and
 * PhotosTest, and DrawerTest reaches the About list.
 */
package org.fennerex.area.alps;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.jni.JniSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.AboutFragment;
import unnamed.Camera2Source;
import unnamed.HelpMenuItems;
import unnamed.LocationInfo;
import unnamed.PanoramaFragment;
import unnamed.PfMapFragment;
import unnamed.PhotoBrowserFragment;
import unnamed.PhotoItem;
import unnamed.RenderContext;
import unnamed.TrainingShareDialog;
import unnamed.VideoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's on-screen buttons: taps on the live panorama and on an opened photo, at
 * the stand-in's layout (64 px buttons in rows of four from the view's top-left corner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {

    /**
     * Button indices on the live view; no constant is defined for index 7.
     */
    static final int MENU = 0, CAMERA_START = 1, CAMERA_STOP = 2, SHARE = 3, CHEATCODE = 4,
            TRAININGSHARE = 5, PFMAP = 6, RECORDING_START = 8, RECORDING_STOP = 9;
    /**
     * Button indices on an opened photo's view, a separate layout that starts again at 0.
     */
    static final int SAVE = 0, SHARE_PHOTO = 1, UPLOAD = 2, VIEWPOINT = 3;

    static void frames() {
        // idleFor advances the looper's clock, so runnables delayed by up to 200 ms also run,
        // which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A finger down and up on button n of the window's view, then a few frames. */
    static void tap(View view, int n) {
        // The centre of a 64 px cell, four to a row: n = 6 gives (160, 96) and n = 9 gives (96,
        // 160).
        float x = 64 * (n % 4) + 32, y = 64 * (n / 4) + 32;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down after 50 ms at the same point, so the two events form one short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    static View liveView(AlpsActivity activity) {
        return activity.getLivePanoFragment().windowHandlerView;
    }

    static Intent nextChooser(AlpsActivity activity) {
        // Each call removes the intent it returns from the queue of started activities, so a later
        // check sees only intents started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // (permission requests of the start come first)
        while (intent != null && !Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Returns the view itself or its first descendant of the type, searching depth-first, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cheat code button, then the code typed into its dialog. */
    static void enterCheatCode(AlpsActivity activity, String code) {
        tap(liveView(activity), CHEATCODE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // The code goes into the first EditText of the dialog, and the positive button then
        // submits it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    @Test
    public void livePanoramaTapsOpenTheDrawerRunTheCameraAndShareTheView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraShareTest.addBackCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AlpsActivity activity = AppHost.start(null).get();
        frames();
        View view = liveView(activity);

        tap(view, MENU);
        // the drawer slides in frame by frame
        for (int i = 0; i < 60 && !activity.drawerLayout.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));

        RenderContext render = activity.getRenderHelper();
        tap(view, CAMERA_START);
        // isStarted is true right after the tap, but the camera object appears only later, hence
        // the waitFor below.
        assertTrue(render.isStarted());
        CameraShareTest.waitFor(() -> render.getCamera() != null);
        assertTrue(render.getCamera() instanceof Camera2Source);
        tap(view, CAMERA_STOP);
        assertFalse(render.isStarted());
        assertNull(render.getCamera());

        tap(view, SHARE);
        Intent chooser = nextChooser(activity);
        assertNotNull("no share sheet", chooser);
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void openedPhotoTapsSaveShareAndOpenTheViewpointMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = PhotosTest.twoPhotos(app);
        AlpsActivity activity = AppHost.start(null).get();
        PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
        PhotosTest.idle(500);
        browser.onItemClick(null, browser.adapter.indexOfPath(names.get(0)));
        PhotosTest.idle(500);
        PanoramaFragment pano = activity.getSnapshotFragment();
        View view = pano.windowHandlerView;

        tap(view, SAVE);
        frames();
        // Saving makes exactly one insert through the content resolver; when it fails, the message
        // shows the latest dialog's text.
        assertEquals(PhotosTest.latestDialogText(), 1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        tap(view, SHARE_PHOTO);
        frames();
        Intent chooser = nextChooser(activity);
        assertNotNull("no share sheet", chooser);
        // The opened photo is shared with the type image/jpeg.
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        tap(view, VIEWPOINT);
        Fragment map = activity.getSupportFragmentManager().findFragmentByTag("viewpointselectionmapsfragment");
        assertTrue(map instanceof PhotoItem);
        LocationInfo location = ((PhotoItem) map).getSelectedLocation();
        // The preselected location must match within 1e-4 degrees in both latitude and longitude.
        assertEquals(46.5577, location.getLatitude(), 1e-4);
        assertEquals(7.9063, location.getLongitude(), 1e-4);
    }

    @Test
    public void tapOpensTheTrainingShareSettings() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        frames();
        tap(liveView(activity), TRAININGSHARE);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("trainingsharedialog");
        assertTrue(sheet instanceof TrainingShareDialog);
        assertTrue(((TrainingShareDialog) sheet).getDialog().isShowing());
        // the off/ask/always choice, read from the native side
        assertEquals(1, ((TrainingShareDialog) sheet).sharingOptionsContainer.getChildCount());
    }

    @Test
    public void debugCodeLetsATapRecordTheCameraAndShowsAboutsDebugRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraShareTest.addBackCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AlpsActivity activity = AppHost.start(null).get();
        frames();
        // Debug mode starts off, and the cheat code "debug" turns it on before the camera starts.
        assertFalse(JniSettings.debug());
        // the recording stream of Camera2 is set up while debugging
        enterCheatCode(activity, "debug");
        View view = liveView(activity);
        RenderContext render = activity.getRenderHelper();
        tap(view, CAMERA_START);
        // Recording needs both a running camera and its capture session, so the wait checks for
        // both.
        CameraShareTest.waitFor(() -> render.getCamera() != null && ((Camera2Source) render.getCamera()).captureSession != null);
        Camera2Source camera = (Camera2Source) render.getCamera();

        tap(view, RECORDING_START);
        // While recording, the camera holds the recorder; the description is printed if it is
        // missing.
        VideoRecorder recorder = camera.recorder;
        assertNotNull(render.getDescription(), recorder);
        assertFalse(recorder.isStopped());

        tap(view, RECORDING_STOP);
        assertTrue(recorder.isStopped());
        // Stopping finishes the recorder and detaches it from the camera.
        assertNull(camera.recorder);
        File[] recordings = new File(activity.getCacheDir(), "recordings").listFiles();
        // Each recording gets its own directory under cache/recordings, and the single run here
        // leaves exactly one.
        assertEquals(1, recordings.length);
        assertTrue(new File(recordings[0], "frames.jsonl").exists());
        tap(view, CAMERA_STOP);

        ExpandableListView list = DrawerTest.drawer(activity);
        DrawerTest.clickRow(list, DrawerTest.INFOHELP, "infohelp_about");
        Fragment about = activity.getSupportFragmentManager().findFragmentByTag("infoaboutfragment");
        assertTrue(about instanceof AboutFragment);
        ListView rows = about.requireView().findViewById(R.id.list);
        HelpMenuItems.HelpAdapter adapter = (HelpMenuItems.HelpAdapter) rows.getAdapter();
        // A position of 0 or more means the debug row is listed in the About adapter.
        assertTrue(DrawerTest.position(adapter, HelpMenuItems.ItemType.deletemarkdb) >= 0);
        assertTrue(DrawerTest.position(adapter, HelpMenuItems.ItemType.provokecrash) >= 0);
        assertTrue(DrawerTest.position(adapter, HelpMenuItems.ItemType.provokelowmemory) >= 0);
    }

    @Test
    public void tapOpensTheEnginesMap() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        frames();
        tap(liveView(activity), PFMAP);
        // The tap must open the fragment tagged "pfmapfragment".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("pfmapfragment") instanceof PfMapFragment);
    }
}
