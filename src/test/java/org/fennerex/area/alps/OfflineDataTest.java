/*
 * Runs each test against a fresh temporary CDN folder served by a loopback server and a fresh
 * temporary offline-data folder. Tests drive the app's offline map and drawer, then poll the
 * native main object and the server's request log until the expected state appears. A tile is
 * identified by a long code whose three bit fields build both the CDN path and the installed file
 * name. Tests that download must call setUp's server start before the app starts. They select
 * tiles through openOfflineMap and longPress, then let about a second pass so the app collects
 * sizes and starts downloading.
 */
package org.fennerex.area.alps;

import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.jni.JniCommon;
import org.fennerex.base.jni.JniLivePanoWindow;
import org.fennerex.base.jni.JniMain;
import org.fennerex.stubs.LoopbackCdnServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import unnamed.GeoBounds;
import unnamed.GeoPoint;
import unnamed.MapFragment2;
import unnamed.OfflineDataFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline data through the running app: a region selected on the offline map is
 * downloaded from the loopback CDN replacement and installed, then removed; a download the CDN
 * answers with 404 is reported; the drawer's "Update data" migrates data of an older version and
 * fetches the changed files of installed regions; the mercator tile math round-trips.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {
    /**
     * Holds the files the loopback server serves; tests put tile files here through cdn.putFile.
     */
    File cdnRoot;
    /**
     * Takes the place of the app's offline data folder, through the system property set in setUp,
     * so installed files can be checked here.
     */
    File dataDir;
    LoopbackCdnServer cdn;

    @Before
    public void setUp() throws Exception {
        cdnRoot = Files.createTempDirectory("cdn").toFile();
        dataDir = Files.createTempDirectory("offline").toFile();
        // The property must be set before AppHost.start in each test, so the app resolves its
        // offline folder to this temporary directory.
        System.setProperty("fennerex.offline.dir", dataDir.getPath());
        cdn = LoopbackCdnServer.start(cdnRoot);
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the server before clearing the properties. tearDown also clears HOSTS_PROPERTY,
        // so no later test starts with this server's routing.
        cdn.close();
        System.clearProperty(LoopbackCdnServer.HOSTS_PROPERTY);
        System.clearProperty("fennerex.offline.dir");
    }

    /**
     * Advances the main looper's clock by the given time and runs every message due in that span.
     * Use it for the app's own delays, such as the one-second wait before a download.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (downloads answer on OkHttp's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows a fixed budget of 10 seconds. Past that the test fails with "timed out" rather
        // than hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the looper on each pass so callbacks posted from the network threads are
            // delivered. The 20 ms sleep gives those threads real time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs the looper one more time after the condition holds, so UI updates posted alongside
        // the final state are applied before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean contains(long[] codes, long code) {
        // Treats a null array as not containing the code, so polling before the native side has
        // any areas just returns false.
        return codes != null && Arrays.stream(codes).anyMatch(c -> c == code);
    }

    static String tilePath(long code) {
        // Splits the code into bits 48 to 55, bits 24 to 47 and bits 0 to 23. For example, fields
        // 8, 133 and 90 give "/offline/8/133/90.pfd".
        return String.format(Locale.US, "/offline/%d/%d/%d.pfd", (code >> 48) & 0xFF, (code >> 24) & 0xFFFFFF, code & 0xFFFFFF);
    }

    MapFragment2 openOfflineMap(AlpsActivity activity) {
        // Opening the fragment needs a short idle before its views and map exist.
        OfflineDataFragment fragment = (OfflineDataFragment) activity.showFragment("offlinemapfragment");
        idle(300);
        // Play services are missing under Robolectric, so the osmdroid map is used.
        assertTrue(fragment instanceof MapFragment2);
        MapFragment2 map = (MapFragment2) fragment;
        // Centres the map on the point every test long-presses. The tile update then fills
        // extraTiles, which longPress requires.
        map.mapView.getController().setCenter(new org.osmdroid.util.GeoPoint(46.55, 7.95));
        map.requestTileUpdate();
        idle(300);
        return map;
    }

    /** A long press on the map at the point selects the data tile under it. */
    static long longPress(MapFragment2 map, double lat, double lng) {
        // map zoom 7.5 reads as 6 (80%); the data tiles are two levels deeper
        long code = JniCommon.mercatorTilesForBounds(8, new GeoBounds(lat, lng, lat, lng))[0];
        // Fails early if the map has no selectable tile for the code, which would happen if the
        // map were not centred there.
        assertTrue(map.extraTiles.containsKey(code));
        // The fragment takes float coordinates, so the double point is narrowed here.
        map.selectPolygonAt((float) lat, (float) lng);
        return code;
    }

    @Test
    public void selectedRegionIsDownloadedThenRemoved() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle(300);
        JniMain nm = activity.getNativeMain();
        MapFragment2 map = openOfflineMap(activity);
        long code = JniCommon.mercatorTilesForBounds(8, new GeoBounds(46.55, 7.95, 46.55, 7.95))[0];
        byte[] content = "offline data of one tile".getBytes(StandardCharsets.UTF_8);
        cdn.putFile(tilePath(code), content);
        // the CDN sends it in chunks, without a length
        cdn.chunked = true;

        assertEquals(code, longPress(map, 46.55, 7.95));
        // Before any download, the selection shows up as a tile to add, with a non-zero size to
        // fetch.
        assertTrue(contains(nm.getOfflineToAddDataAreas(), code));
        assertTrue(nm.hasOfflineSelections());
        assertTrue(nm.getOfflineToAddFileSize() > 0);
        map.updateStatusUi();
        idle(10);
        // Within 10 ms of updateStatusUi the status reads as a pending download, the stop button
        // is visible, and the added size has a " +" prefix.
        assertEquals(activity.getString(R.string.offlineStatusDownload), map.statusView.getText().toString());
        assertEquals(android.view.View.VISIBLE, map.stopButton.getVisibility());
        assertTrue(map.addedSizeView.getText().toString().startsWith(" +"));

        // one second after the last tap the sizes are collected and the download starts
        idle(1100);
        // The download runs on network threads, so a fixed idle is not enough. The test waits
        // until the tile is installed and downloading has stopped.
        waitFor(() -> contains(nm.getOfflineInstalledDataAreas(), code) && !nm.isOfflineDownloading());
        // The installed file uses the tile code's three fields joined by dashes, like
        // installedName. For example, "8-133-90.pfd".
        File installed = new File(dataDir, String.format(Locale.US, "%d-%d-%d.pfd", (code >> 48) & 0xFF, (code >> 24) & 0xFFFFFF, code & 0xFFFFFF));
        assertArrayEquals(content, Files.readAllBytes(installed.toPath()));
        // The status file is fetched in addition to the tile itself.
        assertTrue(cdn.getRequests().contains("GET /status.json 200"));
        assertTrue(cdn.getRequests().contains("GET " + tilePath(code) + " 200"));
        assertFalse(nm.hasOfflineSelections());
        // The content is 24 UTF-8 bytes, so the installed size is 24 and the status reads the
        // installed text followed by " 24 B".
        assertEquals(content.length, nm.getOfflineInstalledFileSize());
        map.updateStatusUi();
        idle(10);
        assertEquals(activity.getString(R.string.offlineStatusInstalled) + " " + content.length + " B", map.statusView.getText().toString());
        // the progress ends with the download
        assertEquals(android.view.View.INVISIBLE, map.progressBar.getVisibility());
        // the installed region is drawn and bordered
        assertTrue(map.overviewTiles.containsKey(code) || waitForOverview(map, code));
        // Exactly one border area is expected at index 0 for the single installed tile.
        assertTrue(nm.getOfflineTileBorderAreas(0).length == 1);

        // a second long press selects it for removal
        longPress(map, 46.55, 7.95);
        assertTrue(contains(nm.getOfflineToRemoveDataAreas(), code));
        assertEquals(content.length, nm.getOfflineToRemoveFileSize());
        // Removal needs no network. After the same one-second delay on the main looper the file
        // and the installed entry are gone, without polling.
        idle(1100);
        assertFalse(contains(nm.getOfflineInstalledDataAreas(), code));
        assertFalse(installed.exists());
        assertFalse(nm.hasOfflineSelections());
    }

    /**
     * Makes a single retry, not a loop. It returns whether the overview holds the code after one
     * update and a 100 ms idle.
     */
    static boolean waitForOverview(MapFragment2 map, long code) {
        map.requestTileUpdate();
        idle(100);
        return map.overviewTiles.containsKey(code);
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle(300);
        JniMain nm = activity.getNativeMain();
        MapFragment2 map = openOfflineMap(activity);
        // nothing on the CDN for this tile: the server answers 404
        long code = longPress(map, 46.55, 7.95);
        idle(1100);
        // Waits only for downloading to stop. A failed download ends in the same state as a
        // finished one.
        waitFor(() -> !nm.isOfflineDownloading());
        assertTrue(cdn.getRequests().contains("GET " + tilePath(code) + " 404"));
        boolean reported = ShadowLog.getLogsForTag("summitview").stream()
                .anyMatch(item -> item.type == Log.WARN && item.msg.startsWith("Response failed 404"));
        assertTrue(reported);
        assertFalse(contains(nm.getOfflineInstalledDataAreas(), code));
        assertFalse(nm.hasOfflineSelections());
        // No partial or empty file may be left in the offline folder after the failure.
        assertEquals(0, dataDir.list().length);
    }

    @Test
    public void withoutCdnTheDownloadReportsNoConnection() throws Exception {
        System.clearProperty(LoopbackCdnServer.HOSTS_PROPERTY);
        AlpsActivity activity = AppHost.start(null).get();
        idle(300);
        JniMain nm = activity.getNativeMain();
        MapFragment2 map = openOfflineMap(activity);
        long code = longPress(map, 46.55, 7.95);
        idle(1100);
        waitFor(() -> !nm.isOfflineDownloading());
        assertFalse(contains(nm.getOfflineInstalledDataAreas(), code));
        assertTrue(cdn.getRequests().isEmpty());
    }

    /** The drawer's "Update data" row. */
    static void updateData(AlpsActivity activity) {
        // Goes through the same drawer helpers as DrawerTest, clicking the settings row
        // "settings_update".
        DrawerTest.clickRow(DrawerTest.drawer(activity), DrawerTest.SETTINGS, "settings_update");
    }

    @Test
    public void olderDataVersionIsMigratedOnConfirm() throws Exception {
        File version = new File(dataDir, "version");
        // Writes version 11 before the app starts. The app then sees older data and offers
        // migration.
        Files.write(version.toPath(), "11\n".getBytes(StandardCharsets.UTF_8));
        AlpsActivity activity = AppHost.start(null).get();
        idle(300);
        updateData(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.migration_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirms through the dialog's positive button. Afterwards the version file holds "12"
        // and the controller no longer asks to migrate.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("12", new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim());
        assertFalse(JniLivePanoWindow.dataControllerShouldMigrate());
    }

    @Test
    public void updateDataFetchesTheChangedFilesOfInstalledRegions() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        idle(300);
        JniMain nm = activity.getNativeMain();
        MapFragment2 map = openOfflineMap(activity);
        // two regions installed from the map; then the CDN gets a newer file of the first
        long changed = JniCommon.mercatorTilesForBounds(8, new GeoBounds(46.55, 7.95, 46.55, 7.95))[0];
        long same = JniCommon.mercatorTilesForBounds(8, new GeoBounds(46.55, 9.0, 46.55, 9.0))[0];
        // putFile returns the served file, so its modification time can be set. Both tiles start
        // with the same older time.
        cdn.putFile(tilePath(changed), "older data of one tile".getBytes(StandardCharsets.UTF_8)).setLastModified(1600000000000L);
        cdn.putFile(tilePath(same), "data of another tile".getBytes(StandardCharsets.UTF_8)).setLastModified(1600000000000L);
        // Both tiles are selected before the one-second delay, so they are collected into one
        // download.
        longPress(map, 46.55, 7.95);
        longPress(map, 46.55, 9.0);
        idle(1100);
        waitFor(() -> contains(nm.getOfflineInstalledDataAreas(), same) && contains(nm.getOfflineInstalledDataAreas(), changed)
                && !nm.isOfflineDownloading());
        byte[] newer = "newer data of one tile".getBytes(StandardCharsets.UTF_8);
        // Only the first tile gets a later modification time and new content after installation,
        // so only it counts as changed.
        cdn.putFile(tilePath(changed), newer).setLastModified(1700000000000L);
        File changedFile = new File(dataDir, installedName(changed));

        updateData(activity);
        // Waits for two things. The unchanged tile is only probed, which the server answers with
        // 206 Partial Content. The changed tile's installed file must hold the newer bytes.
        waitFor(() -> cdn.getRequests().contains("GET " + tilePath(same) + " 206")
                && Arrays.equals(newer, read(changedFile)));
        // The changed tile is fetched in full twice, once to install and once to update. The
        // unchanged one is fetched in full once, and its installed content stays the same.
        assertEquals(2, java.util.Collections.frequency(cdn.getRequests(), "GET " + tilePath(changed) + " 200"));
        assertEquals(1, java.util.Collections.frequency(cdn.getRequests(), "GET " + tilePath(same) + " 200"));
        assertEquals("data of another tile", new String(read(new File(dataDir, installedName(same))), StandardCharsets.UTF_8));
    }

    static String installedName(long code) {
        return String.format(Locale.US, "%d-%d-%d.pfd", (code >> 48) & 0xFF, (code >> 24) & 0xFFFFFF, code & 0xFFFFFF);
    }

    /**
     * Returns an empty array when the file is missing or unreadable, so the waitFor condition
     * keeps polling instead of throwing.
     */
    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    @Test
    public void tileMathRoundTrips() throws Exception {
        AppHost.start(null);
        // The points include the origin and points near ±85° latitude and the ±180° meridian, to
        // cover the edges of the tile grid.
        double[][] points = {{46.55, 7.95}, {-33.87, 151.21}, {0.0, 0.0}, {84.9, -179.9}, {-84.9, 179.9}, {40.71, -74.0}};
        for (int zoom = 0; zoom <= 14; zoom++) {
            for (double[] p : points) {
                long[] one = JniCommon.mercatorTilesForBounds(zoom, new GeoBounds(p[0], p[1], p[0], p[1]));
                // A single-point box must give exactly one tile at every level from 0 to 14.
                assertEquals(1, one.length);
                GeoBounds bounds = OfflineDataFragment.tileBounds(one[0]);
                assertNotNull(bounds);
                assertTrue(bounds.contains(new GeoPoint(p[0], p[1])));
                // A tile's width is 360 / 2^level degrees. For example, level 3 gives 45 degrees.
                assertEquals(360.0 / (1 << zoom), bounds.getEast() - bounds.getWest(), 1e-9);
                // the tile's own bounds, shrunk a little, give back the same tile
                double dLat = (bounds.getNorth() - bounds.getSouth()) * 0.01;
                double dLng = (bounds.getEast() - bounds.getWest()) * 0.01;
                long[] again = JniCommon.mercatorTilesForBounds(zoom, new GeoBounds(bounds.getSouth() + dLat, bounds.getWest() + dLng, bounds.getNorth() - dLat, bounds.getEast() - dLng));
                assertArrayEquals(one, again);
            }
        }
        // a box of 2 x 3 tiles, and the whole world at zoom 2
        GeoBounds tile = OfflineDataFragment.tileBounds(JniCommon.mercatorTilesForBounds(6, new GeoBounds(46.55, 7.95, 46.55, 7.95))[0]);
        double w = tile.getEast() - tile.getWest();
        double h = tile.getNorth() - tile.getSouth();
        // The box runs from half a tile below the tile's south edge to inside its north edge,
        // which gives 2 rows. It runs from inside the west edge to half a tile past the next tile
        // east, which gives 3 columns. That makes 6 tiles.
        assertEquals(6, JniCommon.mercatorTilesForBounds(6, new GeoBounds(tile.getSouth() - h * 0.5, tile.getWest() + w * 0.1, tile.getNorth() - h * 0.1, tile.getEast() + w * 1.5)).length);
        // At level 2 the grid is 4 by 4, and latitudes ±85 cover every row, so the whole world
        // gives 16 tiles.
        assertEquals(16, JniCommon.mercatorTilesForBounds(2, new GeoBounds(-85, -180, 85, 180)).length);
        // across the antimeridian: west 170, east -170
        assertEquals(2, JniCommon.mercatorTilesForBounds(1, new GeoBounds(10, 170, 20, -170)).length);
        // A code with 3 in bits 48 to 55 and 9 in bits 24 to 47 gives no bounds at all.
        assertEquals(0, JniCommon.mercatorTileBoundsByValues((3L << 48) | (9L << 24)).length);
    }
}
