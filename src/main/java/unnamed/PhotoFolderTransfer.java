package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.fennerex.base.data.photobackup.PhotoBackupManager;
import org.fennerex.base.jni.JniMain;

/**
 * Bulk export of photos with their .json sidecars into a chosen folder and bulk import of photos from one.
 * The photo operations themselves are done by the JNI photobrowser functions; progress is reported on the
 * main thread.
 */
public abstract class PhotoFolderTransfer {
    /**
     * The tag is shared by every log line here; each message starts with "photofoldertransfer:" so
     * these lines can be filtered apart.
     */
    private static final String TAG = "ridgescope";
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Result of a bulk export/import operation. */
    public static final class TransferStats {
        public int imported = 0;       // photos successfully transferred
        public int alreadyThere = 0;   // photos already present in the target, skipped
        public int withoutData = 0;    // photos without the app's data (imports only)
        public int failed = 0;         // photos that could not be transferred
    }

    public interface ProgressListener {
        void onProgress(int done, int total);
    }

    /**
     * Exports all exportable photos together with their .json sidecars into the folder designated by targetTree.
     * Photos whose image and sidecar already exist there (by file name) are skipped.
     */
    public static TransferStats exportPhotos(Context context, Uri targetTree, ProgressListener progress,
                                             BooleanSupplier cancelled) {
        TransferStats stats = new TransferStats();
        File sourceDir = FileUtils.getPhotoDir(context);
        DocumentFile target = DocumentFile.fromTreeUri(context, targetTree);
        if (sourceDir == null || target == null) {
            // When the photo folder or the target tree cannot be resolved, the whole run is
            // reported as a single failure, with no photo counted.
            stats.failed = 1;
            return stats;
        }
        String sourcePath = sourceDir.getPath();
        String[] names = JniMain.photobrowserExportablePhotos(sourcePath);
        // children of the target by name; documents created below are added to it
        Map<String, DocumentFile> existing = indexByName(target);
        // The nanoTime suffix keeps parallel runs apart. This one temp file is reused and
        // overwritten for every photo, then deleted in the finally block.
        File tempImage = new File(context.getCacheDir(), "export_" + System.nanoTime() + ".jpg");
        try {
            // Cancellation is checked before each photo, so the returned stats only count the
            // photos handled up to that point.
            for (int i = 0; i < names.length && !cancelled.getAsBoolean(); i++) {
                // Progress is reported before a photo is handled. With 10 names the last report is
                // (9, 10), and no (10, 10) is ever sent.
                reportProgress(progress, i, names.length);
                String name = names[i];
                String sidecarName = name + ".json";
                // A photo is skipped only when both its image and its sidecar exist. If either one
                // is missing, both are written again.
                if (existing.containsKey(name) && existing.containsKey(sidecarName)) {
                    stats.alreadyThere++;
                } else if (!JniMain.photobrowserExportWithSidecar(sourcePath, name, tempImage.getPath())
                        || !writeFileToDocument(context, target, existing, name, "image/jpeg", tempImage)
                        || !writeFileToDocument(context, target, existing, sidecarName,
                                "application/json", new File(sourceDir, sidecarName))) {
                    // The three steps run in order and stop at the first failure, which counts
                    // once. An image written before a failing sidecar stays in the target.
                    Log.w(TAG, "photofoldertransfer: exporting " + name + " failed");
                    stats.failed++;
                } else {
                    stats.imported++;
                }
            }
        } finally {
            tempImage.delete();
        }
        Log.i(TAG, "photofoldertransfer: exported " + stats.imported + ", " + stats.alreadyThere
                + " there already, " + stats.failed + " failed");
        return stats;
    }

    /** Result of a single photo import. */
    static final int IMPORT_IMPORTED = 1;
    /**
     * These values are matched against the return of photobrowserImportWithSidecar in the switch
     * below, so they must stay equal to its codes.
     */
    static final int IMPORT_NO_DATA = 0;
    static final int IMPORT_ALREADY_THERE = 2;
    static final int IMPORT_FAILED = 3;

    /**
     * Imports one image file with its optional sidecar data into the local photo folder and returns the import
     * result. If the photo was imported or was there already and the import wrote its name into newName[0], that
     * name is passed to the photo backup.
     */
    public static int importPhoto(Context context, File imageFile, String editData, String[] newName) {
        File targetDir = FileUtils.getPhotoDir(context);
        // A missing photo folder is created first. The import fails only when it cannot be
        // created.
        if (targetDir == null || (!targetDir.exists() && !targetDir.mkdirs())) {
            return IMPORT_FAILED;
        }
        // newName must have at least one element, because newName[0] is read afterwards. If it is
        // left null, the backup call is skipped.
        int result = JniMain.photobrowserImportWithSidecar(imageFile.getPath(), editData, targetDir.getPath(),
                newName);
        if ((result == IMPORT_IMPORTED || result == IMPORT_ALREADY_THERE) && newName[0] != null) {
            PhotoBackupManager.removePhoto(context, newName[0]);
        }
        return result;
    }

    /**
     * Imports all .jpg/.jpeg photos contained in the folder designated by sourceTree, together with their .json
     * sidecar data if present.
     */
    public static TransferStats importPhotos(Context context, Uri sourceTree, ProgressListener progress,
                                             BooleanSupplier cancelled) {
        TransferStats stats = new TransferStats();
        DocumentFile source = DocumentFile.fromTreeUri(context, sourceTree);
        if (source == null) {
            stats.failed = 1;
            return stats;
        }
        Map<String, DocumentFile> children = indexByName(source);
        List<String> imageNames = new ArrayList<>();
        for (String name : children.keySet()) {
            // Locale.ROOT makes the suffix check independent of the device language.
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                imageNames.add(name);
            }
        }
        // HashMap iteration order is arbitrary. Sorting gives a stable, case-sensitive processing
        // order.
        Collections.sort(imageNames);

        File tempImage = new File(context.getCacheDir(), "import_" + System.nanoTime() + ".jpg");
        try {
            for (int i = 0; i < imageNames.size() && !cancelled.getAsBoolean(); i++) {
                reportProgress(progress, i, imageNames.size());
                String imageName = imageNames.get(i);
                String editData = null;
                // The sidecar name is the full image name plus ".json", e.g. "a.jpg" ->
                // "a.jpg.json".
                DocumentFile sidecar = children.get(imageName + ".json");
                if (sidecar != null) {
                    editData = readUriText(context.getContentResolver(), sidecar.getUri());
                    if (editData == null) {
                        stats.failed++;  // unreadable sidecar - skip this photo
                        continue;
                    }
                }
                DocumentFile image = children.get(imageName);
                // The import reads from a file path, so the document is first copied into the
                // shared temp file, replacing the previous photo's bytes.
                if (!copyUriToFile(context.getContentResolver(), image.getUri(), tempImage)) {
                    stats.failed++;
                    continue;
                }
                switch (importPhoto(context, tempImage, editData, new String[1])) {
                    case IMPORT_IMPORTED: stats.imported++; break;
                    case IMPORT_ALREADY_THERE: stats.alreadyThere++; break;
                    case IMPORT_NO_DATA: stats.withoutData++; break;
                    case IMPORT_FAILED:
                    // Any unknown result code is counted as a failure.
                    default: stats.failed++;
                }
            }
        } finally {
            tempImage.delete();
        }
        Log.i(TAG, "photofoldertransfer: imported " + stats.imported + ", " + stats.alreadyThere
                + " there already, " + stats.withoutData + " without RidgeScope data, " + stats.failed
                + " failed");
        // Photos that were already there or had no data do not trigger a backup update.
        if (stats.imported > 0) {
            PhotoBackupManager.postStatusUpdate();
            PhotoBackupManager.resumeBackup(context);
        }
        return stats;
    }

    // maps the names of all children of a directory to their items
    public static Map<String, DocumentFile> indexByName(DocumentFile directory) {
        Map<String, DocumentFile> result = new HashMap<>();
        // Directories and children without a name are left out. When two children share a name,
        // the later one replaces the earlier.
        for (DocumentFile child : directory.listFiles()) {
            String name = child.getName();
            if (name != null && child.isFile()) {
                result.put(name, child);
            }
        }
        return result;
    }

    public static void reportProgress(ProgressListener progress, int done, int total) {
        // the listener is called on the main thread
        mainHandler.post(() -> progress.onProgress(done, total));
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        // The loop ends at end of stream (-1). Neither stream is closed here.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /** Copies the content at source into the target file. Returns false if it could not be read or written. */
    public static boolean copyUriToFile(ContentResolver resolver, Uri source, File target) {
        try (InputStream in = resolver.openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            // The target file has already been created and truncated by the time a null stream is
            // detected.
            if (in == null) {
                return false;
            }
            copyStream(in, out);
            return true;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "photofoldertransfer: reading " + source + " failed: " + e);
            return false;
        }
    }

    public static String readUriText(ContentResolver resolver, Uri source) {
        try (InputStream in = resolver.openInputStream(source)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // The bytes are always decoded as UTF-8.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "photofoldertransfer: reading " + source + " failed: " + e);
            return null;
        }
    }

    // writes a file into the target folder, overwriting an existing document with that name and creating it otherwise.
    // Created documents are added to cachedDocuments.
    public static boolean writeFileToDocument(Context context, DocumentFile target,
                                              Map<String, DocumentFile> cachedDocuments, String name,
                                              String mimeType, File source) {
        DocumentFile document = cachedDocuments.get(name);
        if (document == null) {
            document = target.createFile(mimeType, name);
            if (document == null) {
                return false;
            }
            // The new document is cached before writing. If the write fails, a retry with the same
            // name overwrites it instead of creating another document.
            cachedDocuments.put(name, document);
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(document.getUri(), "wt")) {
            if (out == null) {
                return false;
            }
            copyStream(in, out);
            return true;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "photofoldertransfer: writing " + name + " failed: " + e);
            return false;
        }
    }
}
