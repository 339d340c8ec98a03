package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's folders. Data lives either in internal storage (the files dir) or in an external
 * storage folder chosen in the advanced settings (pref "pref_storage_path", empty = internal).
 * Photos are kept in "photos" with a "<name>.json" sidecar beside each image, their thumbnails in
 * "thumbnails", the demo files in "demo". Temporary files (camera snapshots, shared images) go to
 * the cache dir, which clearCache empties at start.
 */
public abstract class FileUtils {

    public static final String PREF_STORAGE_PATH = "pref_storage_path";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
    }

    /** The path of the external storage folder in use, or "" for internal storage. */
    public static String getCurrentStoragePath(Context context) {
        return getPrefs(context).getString(PREF_STORAGE_PATH, "");
    }

    public static void useInternalStorage(Context context) {
        getPrefs(context).edit().remove(PREF_STORAGE_PATH).apply();
    }

    public static void useExternalStorage(Context context, String path) {
        getPrefs(context).edit().putString(PREF_STORAGE_PATH, path).apply();
    }

    public static File getInternalDir(Context context) {
        return context.getFilesDir();
    }

    public static File getDefaultInternalDir(Context context) {
        return context.getFilesDir();
    }

    /** External storage folders that can hold the app's data (mounted ones only). */
    public static List<File> getStorageDirs(Context context) {
        List<File> dirs = new ArrayList<>();
        File[] external = context.getExternalFilesDirs(null);
        if (external != null) {
            for (File dir : external) {
                if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    dirs.add(dir);
                }
            }
        }
        return dirs;
    }

    /** Root of the app's data: the chosen external folder, else internal storage. */
    public static File getStorageDir(Context context) {
        String path = getCurrentStoragePath(context);
        if (!path.isEmpty()) {
            File dir = new File(path);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        return getInternalDir(context);
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /** Sub folder of the storage root, created when missing; null if it can't be created. */
    public static File getSubDir(Context context, String name) {
        if (context == null) {
            return null;
        }
        File dir = new File(getStorageDir(context), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("fennerex", "cannot create " + dir);
            return null;
        }
        return dir;
    }

    public static File getPhotoDir(Context context) {
        return getSubDir(context, "photos");
    }

    /** Photos are exported from the photo folder. */
    public static File getExportDir(Context context) {
        return getPhotoDir(context);
    }

    public static File getThumbnailDir(Context context) {
        return getSubDir(context, "thumbnails");
    }

    public static File getDemoDir(Context context) {
        return getSubDir(context, "demo");
    }

    /** A new, not yet existing image file in the photo folder; null without a photo folder. */
    public static File createSnapshotFile(Activity activity) {
        File dir = getPhotoDir(activity);
        if (dir == null) {
            return null;
        }
        String base = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + base + ".jpg");
        for (int i = 1; file.exists() || new File(dir, file.getName() + ".json").exists(); i++) {
            file = new File(dir, "IMG_" + base + "_" + i + ".jpg");
        }
        return file;
    }

    /** Temporary image of a camera snapshot. */
    public static File getSnapshotFile(Activity activity) {
        return new File(getCacheDirectory(activity), "snapshot.jpg");
    }

    /** Temporary image of a camera snapshot that carries the EXIF data. */
    public static File getSnapshotExifFile(Activity activity) {
        return new File(getCacheDirectory(activity), "snapshot_exif.jpg");
    }

    /** Empties the cache dir, keeping the map tile cache. */
    public static void clearCache(Context context) {
        File[] files = getCacheDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().equals("osmcache")) {
                    delete(file);
                }
            }
        }
    }

    /** Deletes a file or a folder with its content; true if nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Copies a file, or a folder with its content, to dest. */
    public static void copyFiles(File source, File dest) throws IOException {
        if (source.isDirectory()) {
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("cannot create " + dest);
            }
            String[] names = source.list();
            if (names != null) {
                for (String name : names) {
                    copyFiles(new File(source, name), new File(dest, name));
                }
            }
        } else {
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
