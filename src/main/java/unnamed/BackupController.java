package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fennerex.base.data.photobackup.PhotoBackupManager;

/**
 * Downloads of full images from the photo backup, one per file name at a time, with their
 * progress (0..1) for the photo list. Listeners hear of progress (onPhotoUpdated) and of the end
 * of each download (onDownloadFinished), on the main thread.
 */
public abstract class BackupController {

    /** Result of a backup operation. */
    public interface Callback {
        void onResult(boolean ok);
    }

    /** Progress and end of one transfer. */
    public interface BackupJob {
        void onProgress(double amount);

        void onDone(boolean ok);
    }

    public interface Listener {
        void onDownloadFinished(String filename, boolean ok);

        void onPhotoUpdated(String filename);
    }

    public static final Map<String, Double> progress = new ConcurrentHashMap<>();
    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static boolean isDownloading(String filename) {
        return progress.containsKey(filename);
    }

    /** Fraction downloaded, 0 before the first bytes, -1 when no download runs. */
    public static double getProgress(String filename) {
        Double p = progress.get(filename);
        return p != null ? p : -1.0;
    }

    /**
     * Downloads the full image of filename into the photo folder. A second request for a file
     * already downloading is dropped. job may be null.
     */
    public static void download(Context context, final String filename, final BackupJob job) {
        if (progress.putIfAbsent(filename, 0.0) != null) {
            return;
        }
        for (Listener l : listeners) {
            l.onPhotoUpdated(filename);
        }
        PhotoBackupManager.downloadPhoto(context, filename, new BackupJob() {
            @Override
            public void onProgress(double amount) {
                progress.put(filename, amount);
                for (Listener l : listeners) {
                    l.onPhotoUpdated(filename);
                }
                if (job != null) {
                    job.onProgress(amount);
                }
            }

            @Override
            public void onDone(boolean ok) {
                progress.remove(filename);
                for (Listener l : listeners) {
                    l.onDownloadFinished(filename, ok);
                }
                if (job != null) {
                    job.onDone(ok);
                }
            }
        });
    }
}
