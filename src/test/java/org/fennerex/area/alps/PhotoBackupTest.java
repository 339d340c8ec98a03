package org.fennerex.area.alps;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.data.photobackup.PhotoBackup;
import org.fennerex.base.data.photobackup.PhotoBackupManager;
import org.fennerex.stubs.drive.DriveReplacement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import unnamed.ChannelSettings;
import unnamed.FileUtils;
import unnamed.PhotoBackupSheet2;
import unnamed.PhotoBrowserFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo backup to Google Drive through the running app, against the loopback Drive
 * replacement (stubs/java/org/fennerex/stubs/drive): sign in from the photo browser, both photos
 * are backed up (sidecar, thumbnail and image in the replacement's store), a photo removed from
 * this device is downloaded back from the backup, and an upload the replacement fails leaves a
 * retry job with WorkManager. Google sign-in, Drive authorisation and Play services are the
 * stand-in shadows of this package. Needs a JVM of its own (surefire reuseForks=false): its
 * instrumented Play-services packages make another Robolectric sandbox, and the native engine
 * stand-in loads into one class loader per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPlayServicesStandIn.class, ShadowDriveAuthorizationStandIn.class, ShadowGoogleAccountStandIn.class},
        instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.auth.api.identity"})
public class PhotoBackupTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, at most 15 s. */
    static void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            idle(50);
            Thread.sleep(50);
        }
    }

    @Test
    public void photosAreBackedUpToDriveAndDownloadedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = Files.createTempDirectory("drive-store").toFile();
        DriveReplacement drive = DriveReplacement.start(0, store);
        try {
            // the app talks to the replacement; images go up on any network
            app.getSharedPreferences(ChannelSettings.getSettingsFileName(), 0).edit()
                    .putString("photobackup_drive_url", drive.getBaseUrl())
                    .putBoolean("photobackup_wifionly", false).commit();
            // a device with internet
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            // the backup singleton is made anew for this app (and reads the Drive address)
            PhotoBackup.INSTANCE = null;
            try {
                WorkManager.initialize(app, new Configuration.Builder()
                        .setExecutor(Executors.newSingleThreadExecutor()).build());
            } catch (IllegalStateException e) {
                // already initialised by the manifest's androidx.startup provider
            }
            List<String> names = PhotosTest.twoPhotos(app);
            File dir = FileUtils.getPhotoDir(app);
            byte[] original = Files.readAllBytes(new File(dir, names.get(0)).toPath());

            AlpsActivity activity = AppHost.start(null).get();
            PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
            assertNotNull(browser);
            idle(500);

            // sign in (Credential Manager), grant Drive access, back up
            browser.startBackupSync();
            await("Drive connected", () -> PhotoBackupManager.isDriveConnected(app));
            await("two photos backed up", () -> drive.fileNames().size() >= 6
                    && PhotoBackup.getInstance(app).isBackedUp(dir, names.get(0))
                    && PhotoBackup.getInstance(app).isBackedUp(dir, names.get(1)));
            List<String> stored = drive.fileNames();
            for (String id : new String[]{"a1b2c3d4e5f6a7b0", "a1b2c3d4e5f6a7b1"}) {
                assertTrue(stored.toString(), stored.contains(id + ".json"));
                assertTrue(stored.toString(), stored.contains(id + ".jpg"));
                assertTrue(stored.toString(), stored.contains(id + ".thumb.jpg"));
            }
            assertArrayEquals(original, drive.content("a1b2c3d4e5f6a7b0.jpg"));

            // remove the first photo from this device only: it stays listed as a cloud photo
            boolean[] removed = {false};
            PhotoBackupManager.queueUploads(activity, Collections.singletonList(names.get(0)), () -> removed[0] = true);
            await("removed on this device", () -> removed[0]);
            assertFalse(new File(dir, names.get(0)).exists());
            browser.refreshPhotoList();
            int position = browser.adapter.indexOfPath(names.get(0));
            assertTrue(browser.adapter.getItem(position).isFlagged());

            // tapping it downloads the full image back
            browser.onItemClick(null, position);
            await("downloaded back", () -> new File(dir, names.get(0)).exists());
            assertArrayEquals(original, Files.readAllBytes(new File(dir, names.get(0)).toPath()));

            // a failing upload: the pass ends in RETRY, which leaves the retry job with WorkManager
            drive.failUploads(500, "backendError", 1000);
            PhotosTest.writeJpeg(new File(dir, "IMG_20260716_120000.jpg"), 46.5, 7.9, false);
            Files.write(new File(dir, "IMG_20260716_120000.jpg.json").toPath(),
                    "{\"id\":\"a1b2c3d4e5f6a7b9\",\"latitude\":46.5,\"longitude\":7.9}".getBytes());
            PhotoBackup.getInstance(app).requestSync();
            await("retry job enqueued", () -> {
                try {
                    List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("photobackup-retry").get();
                    return !infos.isEmpty();
                } catch (Exception e) {
                    return false;
                }
            });
            assertFalse(drive.fileNames().contains("a1b2c3d4e5f6a7b9.json"));

            // the backup button's sheet shows the connected account and the backup settings
            browser.showBackupDialog();
            idle(300);
            PhotoBackupSheet2 sheet = (PhotoBackupSheet2) browser.getParentFragmentManager().findFragmentByTag("photobackupdialog");
            assertNotNull(sheet);
            assertTrue(sheet.container.getChildCount() > 3);
        } finally {
            drive.stop();
        }
    }
}
