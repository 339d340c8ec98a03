/*
 * Tests write real JPEGs and their JSON sidecar files into the app's photo folder before starting
 * the app, then drive the photo browser and the snapshot panorama. Results are read back from the
 * content resolver's inserts, the started share intents, the outbox file or the imported sidecar.
 * Exported images are compared with the source photo by mean per-channel pixel difference, so JPEG
 * re-encoding passes but a different image fails. The two photos of twoPhotos differ in sky colour
 * so their exports can be told apart. PhotoBackupTest reuses twoPhotos and writeJpeg.
 */
package org.fennerex.area.alps;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;
import unnamed.PanoramaFragment;
import unnamed.PhotoBrowserFragment;
import unnamed.PhotoListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos through the running app: the photo browser lists the photo folder, a photo
 * opens in the snapshot panorama and is saved or shared as a JPEG of its own pixels, an image shared
 * to the launcher is imported with its EXIF location and field of view, and a share that is no
 * image is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /**
     * Advances the main looper's clock and runs the messages due in that span. The 300 to 500 ms
     * waits let fragments and thumbnails settle.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A 640x480 JPEG; with a location when lat/lng are given. */
    static File writeJpeg(File file, double lat, double lng, boolean withLocation) throws Exception {
        // Uses a light blue sky. This is the first photo's colour in twoPhotos.
        return writeJpeg(file, Color.rgb(120, 170, 230), lat, lng, withLocation);
    }

    /** A 640x480 JPEG of the given sky colour above a dark ridge in its lower left quarter. */
    static File writeJpeg(File file, int sky, double lat, double lng, boolean withLocation) throws Exception {
        // Draws the sky over the whole 640 by 480 bitmap, then the dark ridge over x 0 to 320 and
        // y 240 to 480.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(sky);
        android.graphics.Paint ridge = new android.graphics.Paint();
        ridge.setColor(Color.rgb(60, 70, 80));
        canvas.drawRect(0, 240, 320, 480, ridge);
        // Creates missing parent folders, such as "shared" under the cache folder for a shared
        // image.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // decoded once here, on the test thread: the host's native graphics then exist before the
        // app decodes thumbnails on its worker threads
        android.graphics.BitmapFactory.decodeFile(file.getPath());
        // Without withLocation the coordinates are ignored and the file has no GPS or date tags.
        if (withLocation) {
            ExifInterface exif = new ExifInterface(file.getPath());
            // dms drops the sign, so each hemisphere goes into the matching reference tag.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lng));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng >= 0 ? "E" : "W");
            // A fixed original-date tag, which the import test checks is kept in the imported
            // copy.
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:07:14 10:30:00");
            // Rewrites the JPEG on disk with the added tags.
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * Builds an EXIF rational triple with seconds in thousandths. For example, 46.5577 gives 46°,
     * 33.462 minutes, then 33 minutes and 27.72 seconds, so the result is "46/1,33/1,27720/1000".
     */
    static String dms(double v) {
        v = Math.abs(v);
        int d = (int) v;
        double m = (v - d) * 60;
        int mi = (int) m;
        // Rounds to whole thousandths of a second so the value fits the "/1000" denominator.
        long s = Math.round((m - mi) * 60 * 1000);
        return d + "/1," + mi + "/1," + s + "/1000";
    }

    /** Two photos of the app (image and sidecar) in the photo folder, each of its own sky colour. */
    static List<String> twoPhotos(Application app) throws Exception {
        File dir = FileUtils.getPhotoDir(app);
        List<String> names = new ArrayList<>();
        for (String name : new String[]{"IMG_20260714_103000.jpg", "IMG_20260715_081500.jpg"}) {
            // The first photo gets the blue sky and the second an orange one. Across the sky area
            // the channels differ by 110, 30 and 170, so the exports differ strongly.
            writeJpeg(new File(dir, name), names.isEmpty() ? Color.rgb(120, 170, 230) : Color.rgb(230, 140, 60),
                    46.5577, 7.9063, false);
            // The location is only in the sidecar, not in EXIF. The id ends in the photo's index,
            // 0 then 1, which PhotoBackupTest relies on.
            Files.write(new File(dir, name + ".json").toPath(),
                    ("{\"id\":\"a1b2c3d4e5f6a7b" + names.size() + "\",\"latitude\":46.5577,\"longitude\":7.9063}")
                            .getBytes(StandardCharsets.UTF_8));
            names.add(name);
        }
        return names;
    }

    /** The message of the last dialog shown, for failure messages. */
    static String latestDialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Used as an assertion message, so it must not throw when no dialog was shown.
        if (dialog == null) {
            return "no dialog";
        }
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        // Falls back to the dialog's own string when it has no standard message view.
        return "dialog: " + (message != null ? message.getText() : dialog);
    }

    /** Mean difference of two images of one size, per colour channel (0-255). */
    static double meanDifference(Bitmap a, Bitmap b) {
        // The two images must be the same size. Otherwise the assertion fails before any pixels
        // are read.
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        int n = a.getWidth() * a.getHeight();
        int[] pa = new int[n], pb = new int[n];
        a.getPixels(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        b.getPixels(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        long sum = 0;
        for (int i = 0; i < n; i++) {
            // Compares red, green and blue only, ignoring alpha. For example, a red channel off by
            // 30 on every pixel gives 30 / 3 = 10.
            sum += Math.abs(Color.red(pa[i]) - Color.red(pb[i])) + Math.abs(Color.green(pa[i]) - Color.green(pb[i]))
                    + Math.abs(Color.blue(pa[i]) - Color.blue(pb[i]));
        }
        // Divides by three channels times the pixel count, so the result stays on the 0 to 255
        // scale.
        return sum / (3.0 * n);
    }

    /**
     * Collects only photo items in adapter order, skipping section headers, so the count equals
     * the number of photos.
     */
    static List<String> listedPhotos(PhotoListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PhotoListAdapter.PhotoItem item = adapter.getItem(i);
            if (!item.isHeader()) {
                names.add(item.getPath());
            }
        }
        return names;
    }

    @Test
    public void photosOfThePhotoFolderAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The photos must exist before the app starts, so the browser finds them when it first
        // lists the folder.
        List<String> names = twoPhotos(app);
        AlpsActivity activity = AppHost.start(null).get();

        PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
        assertNotNull(browser);
        idle(500);

        List<String> listed = listedPhotos(browser.adapter);
        assertEquals(2, listed.size());
        assertTrue(listed.containsAll(names));
        // one section header before the photos
        assertTrue(browser.adapter.getItem(0).isHeader());
    }

    @Test
    public void openedPhotosAreSavedAsJpegsOfTheirPixels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = twoPhotos(app);
        AlpsActivity activity = AppHost.start(null).get();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        List<Bitmap> saved = new ArrayList<>();
        for (String name : names) {
            // Opens the browser again on each pass because the previous pass left the panorama in
            // front.
            PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
            idle(500);

            // tap the photo: it opens in the snapshot panorama
            browser.onItemClick(null, browser.adapter.indexOfPath(name));
            idle(500);
            PanoramaFragment pano = activity.getSnapshotFragment();
            assertNotNull(pano);

            // the engine's save button, then its commands: exportbegin, exportsave
            pano.getController().applyCheatCode("snapshot exportsave");
            for (int i = 0; i < 3; i++) {
                pano.presenter.onFrame(0, false, false);
                idle(100);
            }

            // the gallery entry (the host's resolver numbers its inserts from 1) holds a JPEG
            assertEquals(latestDialogText(), saved.size() + 1, resolver.getInsertStatements().size());
            byte[] jpeg;
            // The resolver numbers inserts from 1, so the latest image has id n + 1 while its
            // insert statement is at index n.
            try (java.io.InputStream in = activity.getContentResolver().openInputStream(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(saved.size() + 1)))) {
                jpeg = in.readAllBytes();
            }
            assertTrue("no JPEG written", jpeg.length > 100);
            // Checks the two-byte JPEG start-of-image marker, 0xFF 0xD8, at the start of the file.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            ContentValues values = resolver.getInsertStatements().get(saved.size()).getContentValues();
            // The gallery entry keeps the photo's file name and is saved as image/jpeg.
            assertEquals(name, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
            // of the photo's own pixels
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // Under 3 out of 255 allows for JPEG loss, while a different image would differ far
            // more.
            assertTrue(meanDifference(image, BitmapFactory.decodeFile(new File(FileUtils.getPhotoDir(app), name).getPath())) < 3);
            saved.add(image);
        }
        // two photos, two images
        assertTrue(meanDifference(saved.get(0), saved.get(1)) > 30);
    }

    @Test
    public void openedPhotoIsSharedAsJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = twoPhotos(app);
        AlpsActivity activity = AppHost.start(null).get();
        PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
        idle(500);
        browser.onItemClick(null, browser.adapter.indexOfPath(names.get(1)));
        idle(500);
        PanoramaFragment pano = activity.getSnapshotFragment();
        assertNotNull(pano);

        // the engine's share button: the JPEG goes out through the system's share sheet
        pano.getController().applyCheatCode("snapshot exportshare");
        // Runs the same three frames as a save, so the share command has time to start the
        // chooser.
        for (int i = 0; i < 3; i++) {
            pano.presenter.onFrame(0, false, false);
            idle(100);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // (permission requests of the start come first)
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no share sheet", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream URI is read back as the JPEG.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] jpeg;
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(stream)) {
            jpeg = in.readAllBytes();
        }
        assertTrue(jpeg.length > 100);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // of the photo's own pixels
        assertTrue(meanDifference(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length),
                BitmapFactory.decodeFile(new File(FileUtils.getPhotoDir(app), names.get(1)).getPath())) < 3);
    }

    @Test
    public void uploadedPhotosWaitInTheOutbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = twoPhotos(app);
        AlpsActivity activity = AppHost.start(null).get();
        for (String name : names) {
            PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
            idle(500);
            browser.onItemClick(null, browser.adapter.indexOfPath(name));
            idle(500);
            // Taps the snapshot window's upload control through ControlsTest's helpers, once for
            // each photo.
            ControlsTest.tap(activity.getSnapshotFragment().windowHandlerView, ControlsTest.UPLOAD);
            ControlsTest.frames();
        }
        // The outbox is a JSON array in the app's storage folder, with one entry per upload in tap
        // order.
        File outbox = new File(FileUtils.getStorageDir(activity), "outbox.json");
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, entries.length());
        for (int i = 0; i < 2; i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Expects the entry's photo id to be the photo's file name with ".jpg" removed.
            assertEquals(names.get(i).replace(".jpg", ""), entry.getString("photoId"));
            // the snapshot window's metadata and the exported JPEG of the photo's own pixels
            JSONObject metadata = new JSONObject(entry.getString("metadata"));
            assertEquals(46.5577, metadata.getDouble("latitude"), 1e-4);
            // The metadata width of 640 matches the width that writeJpeg draws.
            assertEquals(640, metadata.getInt("width"));
            assertTrue(meanDifference(BitmapFactory.decodeFile(entry.getString("file")),
                    BitmapFactory.decodeFile(new File(FileUtils.getPhotoDir(app), names.get(i)).getPath())) < 3);
        }
    }

    @Test
    public void sharedImageIsImportedWithItsLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the import may read the EXIF location of the shared image.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
        // The only image written with EXIF location and date, so the sidecar's location can only
        // have come from EXIF.
        File shared = writeJpeg(new File(app.getCacheDir(), "shared/holiday.jpg"), 46.0207, 7.7491, true);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // Passes the image as a file URI, as a share from another app would.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        AlpsActivity activity = AppHost.start(intent).get();
        idle(300);
        PhotoBrowserFragment browser = (PhotoBrowserFragment) activity.showFragment("photobrowserfragment");
        assertNotNull(browser);
        idle(500);

        // imported into the photo folder, with a sidecar that carries the EXIF location
        File dir = FileUtils.getPhotoDir(app);
        // Filters on ".jpg.json" so only sidecars are counted, not the images next to them.
        File[] sidecars = dir.listFiles((d, n) -> n.endsWith(".jpg.json"));
        assertNotNull(sidecars);
        assertEquals(1, sidecars.length);
        JSONObject sidecar = new JSONObject(new String(Files.readAllBytes(sidecars[0].toPath()), StandardCharsets.UTF_8));
        assertEquals(46.0207, sidecar.getDouble("latitude"), 1e-4);
        assertEquals(7.7491, sidecar.getDouble("longitude"), 1e-4);
        // and the field of view that the import passes (60 degrees)
        assertEquals(Math.toRadians(60), sidecar.getDouble("fov"), 1e-4);
        // The imported image's name is its sidecar's name without ".json".
        File image = new File(dir, sidecars[0].getName().replace(".json", ""));
        assertTrue(image.length() > 0);
        // The import keeps the shared image's EXIF original-date tag.
        assertEquals("2026:07:14 10:30:00", new ExifInterface(image.getPath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        // and listed
        assertTrue(listedPhotos(browser.adapter).contains(image.getName()));
        // A handled image share leaves no pending launch behind.
        assertNull(activity.takePendingLaunch());
    }

    @Test
    public void shareThatIsNoImageIsIgnored() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "not a photo");
        AlpsActivity activity = AppHost.start(intent).get();
        idle(300);
        // A text share leaves no pending launch behind either.
        assertNull(activity.takePendingLaunch());
        File[] files = FileUtils.getPhotoDir(activity).listFiles();
        // The photo folder may not exist at all, in which case listFiles gives null. Both null and
        // empty count as nothing imported.
        assertTrue(files == null || files.length == 0);
    }
}
