package org.fennerex.base.data.area;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.fennerex.base.AppFlavor;
import org.fennerex.base.GlobeType;
import org.fennerex.base.GpsType;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.AvailableAreaList;
import org.fennerex.base.panorama.data.DataCache;

/**
 * Where the older screens keep their area data (files dir "areas"), the area last installed, and
 * where areas are downloaded from. The download base URL is the setting "area_base_url" of the
 * "areasettings" preferences (else the system property fennerex.areas.url, else the area files
 * in the working directory's stubs/old/areas). One class for the names the older code gives it
 * (panorama.data, storage.files, data.update, data.area).
 */
public final class AreaSettings {
    private static final String PREFS = "areasettings";
    private static Context appContext;
    private static GlobeType globe = GlobeType.Alps;
    private static int dataVersion = 1;

    private AreaSettings() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The running application (through ActivityThread), else the context given to init. */
    public static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context)
                appContext = (Context) app;
        } catch (ReflectiveOperationException e) {
            // keep the context given to init
        }
        if (appContext == null)
            throw new IllegalStateException("AreaSettings used before init");
        return appContext;
    }


    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static File getDataDir() {
        File dir = new File(context().getFilesDir(), "areas");
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir() {
        File dir = new File(context().getCacheDir(), "areas");
        dir.mkdirs();
        return dir;
    }

    public static File getDownloadDir() {
        File dir = new File(context().getCacheDir(), "downloads");
        dir.mkdirs();
        return dir;
    }

    public static String getFilePath(String name) {
        return new File(getDataDir(), name).getPath();
    }

    public static String getAreaIndexPath() {
        return new File(getDataDir(), AreaList.INDEX_NAME).getPath();
    }

    public static String getAreaDataPath() {
        return getDataDir().getPath();
    }

    /** True once the area information (areas offered for download) is in the data directory. */
    public static boolean hasAreaData() {
        return new File(getDataDir(), AvailableAreaList.FILE_NAME).isFile();
    }

    public static InputStream openPeakFile(String path) throws IOException {
        return new FileInputStream(getFilePath(path));
    }

    public static String getBaseUrl() {
        String url = prefs().getString("area_base_url", null);
        if (url == null)
            url = System.getProperty("fennerex.areas.url");
        if (url == null)
            url = new File("stubs/old/areas").getAbsoluteFile().toURI().toString();
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setBaseUrl(String url) {
        prefs().edit().putString("area_base_url", url).apply();
    }

    public static String getIndexUrl() {
        return getBaseUrl() + AvailableAreaList.FILE_NAME;
    }

    public static String getFileUrl(String name) {
        return getBaseUrl() + name;
    }

    /** The area installed last (reloaded by the update button) and its version. */
    public static String getAreaId() {
        return prefs().getString("areaid", null);
    }

    public static int getAreaVersion() {
        return prefs().getInt("areaversion", 0);
    }

    static void setArea(String id, int version) {
        prefs().edit().putString("areaid", id).putInt("areaversion", version).apply();
    }

    public static String getAreaKey(GpsType type) {
        return AppFlavor.getGlobeType().name() + "_" + type.name();
    }

    public static int getDataVersion() {
        return dataVersion;
    }

    public static GlobeType getGlobe() {
        return globe;
    }

    public static void applyCache(DataCache cache, GlobeType globeType) {
        globe = cache.globe != null ? cache.globe : globeType;
        dataVersion = cache.dataVersion;
    }
}
