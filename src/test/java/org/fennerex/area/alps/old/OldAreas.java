package org.fennerex.area.alps.old;

import android.content.Context;
import android.os.Looper;

import org.fennerex.base.data.AreaDataListener;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.AvailableAreaList;
import org.fennerex.base.model.DataArea;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help for the older screens: the area server is the directory stubs/old/areas (its file URL
 * set as the "area_base_url" setting); install() loads the "alps" area the way the coverage screen
 * does (area information, then the area's files), and waitFor runs the main looper until a
 * worker's answer has arrived.
 */
final class OldAreas {
    private OldAreas() {
    }

    /**
     * Starts the activity of the info screen's current tab with the info screen as its parent (the
     * tab host of the test environment does not start tab activities itself).
     */
    static android.app.Activity startTab(android.app.TabActivity host) {
        android.widget.TabHost.TabSpec spec = ((org.robolectric.shadows.ShadowTabHost) org.robolectric.shadow.api.Shadow.extract(host.getTabHost())).getCurrentTabSpec();
        android.content.Intent intent = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(spec)).getContentAsIntent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c = org.robolectric.Robolectric.buildActivity(cls, intent);
            shadowOf(c.get()).setParent(host);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on row position of the list (AdapterView.performItemClick). */
    static void click(android.widget.ListView list, int position) {
        android.widget.ListAdapter a = list.getAdapter();
        list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
    }

    static void useStubServer(Context context) {
        org.fennerex.base.settings.DeviceCapabilities.init(context);
        AreaSettings.init(context);
        AreaSettings.setBaseUrl(new File("stubs/old/areas").getAbsoluteFile().toURI().toString());
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DataArea install(Context context) {
        useStubServer(context);
        final boolean[] ready = new boolean[1];
        org.fennerex.base.data.DownloadManager.download(new org.fennerex.base.data.area.DownloadRequest("info",
                AreaSettings.getIndexUrl(), AreaSettings.getDataDir(), -1L, false, false, ""), AreaSettings.getDownloadDir());
        DataArea area = new AvailableAreaList(AreaSettings.getDataDir()).getAreas().get(0);
        new DataLoader(context, new AreaDataListener() {
            @Override
            public void onDataReady() {
                ready[0] = true;
            }
        }).load(area);
        waitFor(() -> ready[0]);
        DataArea installed = new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir()).getAreas().get(0);
        assertNotNull(installed);
        return installed;
    }
}
