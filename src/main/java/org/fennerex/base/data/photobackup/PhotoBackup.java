/*
 * Keeps a device photo folder and its Google Drive backup in step, from one shared instance. Sync
 * passes run one at a time on syncExecutor and under syncLock. runSync first resumes or drops a
 * pending Drive copy delete; syncOnce then checks the account, groups the Drive files by photo id,
 * applies deletions and restores, removes orphans, and lets reconcile fill the upload lists that
 * runTasks works through on a small pool. User actions run on ioExecutor and change only local
 * files and records; deleteEverywhere, restoreDeleted and onPhotoImported then request a pass to
 * carry the change to Drive. The records, status and counters share this object's monitor:
 * loadState must run before they are read, and saveState writes them to disk.
 */
package org.fennerex.base.data.photobackup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.fennerex.base.jni.JniMain;

import unnamed.Analytics;
import unnamed.BackupController;
import unnamed.BackupItemComparator;
import unnamed.PhotoBackupCallback;
import unnamed.PhotoBackupRunnable2;
import unnamed.PhotoBackupRunnable3;
import unnamed.PhotoBackupRunnable4;
import unnamed.FileUtils;
import unnamed.ImageUtils;
import unnamed.GlesLibraryLoader;

import okhttp3.Call;

/**
 * Backs up the photo library to Google Drive, and restores photos missing on this device.
 *
 * The photo folder holds each photo as an image file plus a {@code <filename>.json} sidecar. Drive
 * holds up to three files per photo: {@code <photo-id>.json} (the sidecar),
 * {@code <photo-id>.thumb.jpg} (thumbnail) and {@code <photo-id>.jpg} (image). The sync state is
 * kept in {@code photocloudsync/drive.json}.
 *
 * Deleted photos are moved to a Recently deleted folder and marked as deleted in Drive, so that
 * other devices delete them too. Deletions expire after 30 days by default; then the Drive files
 * of the photo are purged.
 */
public final class PhotoBackup {

    /**
     * Tag for every Log call in this class; each message also starts with "photobackup:" so the
     * lines can be filtered further.
     */
    public static final String LOGTAG = "fennerex";

    /** Outcome of a sync pass */
    public enum SyncResult {DONE, RETRY, STOPPED, }

    /** Work done for one item of a parallel task list */
    public interface ItemAction
    {
        /**
         * Called by runTask on a pool thread. A thrown exception is kept as the first failure of
         * runTasks, and items not yet started then skip their work.
         */
        void run(Object item) throws IOException, JSONException;
    }

    /** Sync state of one photo, keyed by its photo id */
    public static final class PhotoRecord
    {
        public String filename;     // photo filename
        public String syncedMd5;    // MD5 of the sidecar when last synced
        public String metaId;       // Drive file id of the sidecar
        public String thumbId;      // Drive file id of the thumbnail
        public String imageId;      // Drive file id of the image
        public long imageSize;      // byte size of the image in Drive
        public long lastOpened;     // time of the last open
        /**
         * False when the photo's sidecar in Drive still has the MD5 last synced but the photo is
         * no longer on this device, or when a download from Drive could not place its files;
         * getStatus leaves such records out of its counts.
         */
        public boolean inLibrary = true;

        /** Deserialize the photo from the JSON file */
        public static PhotoRecord fromJson(JSONObject j)
        {
            // Every key is optional. A missing filename becomes an empty string through optString,
            // the Drive ids and syncedMd5 stay null, the size and time are 0, and inLibrary is
            // true. The JSON keys "meta", "thumb" and "image" differ from the field names.
            PhotoRecord r = new PhotoRecord();
            r.filename = j.optString("filename");
            r.syncedMd5 = j.optString("syncedMd5", null);
            r.metaId = j.optString("meta", null);
            r.thumbId = j.optString("thumb", null);
            r.imageId = j.optString("image", null);
            r.imageSize = j.optLong("imageSize", 0);
            r.lastOpened = j.optLong("lastOpened", 0);
            r.inLibrary = j.optBoolean("inLibrary", true);
            return r;
        }

        /** Serialize the photo to the JSON file */
        public JSONObject toJson() throws JSONException
        {
            // putOpt leaves out null ids, and lastOpened and inLibrary are written only when they
            // differ from the defaults that fromJson assumes. A round trip therefore gives back
            // the same values while keeping the file small.
            JSONObject j = new JSONObject();
            j.put("filename", filename);
            j.putOpt("syncedMd5", syncedMd5);
            j.putOpt("meta", metaId);
            j.putOpt("thumb", thumbId);
            j.putOpt("image", imageId);
            j.put("imageSize", imageSize);
            if (lastOpened > 0) j.put("lastOpened", lastOpened);
            if (!inLibrary) j.put("inLibrary", false);
            return j;
        }
    }

    /** Deleted photo state, keyed by its photo id */
    public static final class DeletedPhoto
    {
        /** Filename of the photo in the photo folder */
        public String filename;

        /** Time the photo was deleted at, ms since epoch; 0 once restored */
        public long deletedAt;

        /** True if the change still needs to be written to Drive */
        public boolean pending;

        /** True if Drive held no sidecar of the photo when the deletion was written */
        public boolean localOnly;

        /** Deserialize the deleted photo from the JSON file */
        public static DeletedPhoto fromJson(JSONObject j)
        {
            // A missing key gives an empty filename, 0 for both times and false for both flags,
            // which fromJson treats as an entry with nothing left to write to Drive.
            DeletedPhoto d = new DeletedPhoto();
            d.filename = j.optString("filename");
            d.deletedAt = j.optLong("deletedAt", 0);
            d.pending = j.optBoolean("pending", false);
            d.localOnly = j.optBoolean("localOnly", false);
            d.restoredFrom = j.optLong("restoredFrom", 0);
            return d;
        }

        /** Deletion time that a restore on this device undid, ms since epoch */
        public long restoredFrom;

        /** Serializes the deleted photo to a JSON file */
        public JSONObject toJson() throws JSONException
        {
            // Unlike PhotoRecord, every field is written even at its default value.
            JSONObject j = new JSONObject();
            j.put("filename", filename);
            j.put("deletedAt", deletedAt);
            j.put("pending", pending);
            j.put("localOnly", localOnly);
            j.put("restoredFrom", restoredFrom);
            return j;
        }
    }

    /** A photo in the photo folder at the time of syncing, keyed by its photo id */
    public static final class LocalPhoto
    {
        public String filename;   // name of the photo in the photo folder
        public File sidecar;      // location of the sidecar file
        public String md5;        // MD5 of the sidecar
        public boolean hasImage;  // true if the image file is on device
    }

    /** Files belonging to one photo in Drive at the time of syncing. */
    public static final class DriveEntries
    {
        /**
         * Holds at most one file of each kind. groupDriveFiles deletes any further file of the
         * same kind from Drive while it builds these.
         */
        public DriveClient.DriveFile sidecar;
        public DriveClient.DriveFile thumbnail;
        public DriveClient.DriveFile image;
    }

    /** A photo present in Drive but missing from the photo folder. */
    public static final class PendingDownload
    {
        /**
         * state is the record that reconcile built from the Drive listing. finishDownload sets its
         * inLibrary flag, downloadFromDrive sets its syncedMd5, and the record is stored under
         * key.
         */
        public final String key;
        public final PhotoRecord state;
        public final DriveEntries entries;

        public PendingDownload(String key, PhotoRecord state, DriveEntries entries)
        {
            this.key = key;
            this.state = state;
            this.entries = entries;
        }
    }

    /** A photo deleted on another device whose files still go to Recently deleted. */
    public static final class PendingRestore
    {
        public final String key;             // photo id
        public final DeletedPhoto deleted;   // the deletion to record
        public final DriveEntries entries;   // Drive files of the photo

        public PendingRestore(String key, DeletedPhoto deleted, DriveEntries entries)
        {
            this.key = key;
            this.deleted = deleted;
            this.entries = entries;
        }
    }

    /**
     * getInstance passes the application context here. The constructor itself accepts whatever it
     * is given.
     */
    public final Context context;
    /**
     * Every Drive call in this class goes through this client. Its tokens come from getAccountName
     * through the provider built in the constructor.
     */
    public final DriveClient drive;

    // Lock for sync passes and the Drive copy delete
    public final ReentrantLock syncLock = new ReentrantLock();

    /**
     * A single thread, so scheduleSync's pass loop and periodicCheck's change probe never run at
     * the same time.
     */
    public final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    /**
     * Full-image downloads started by downloadFullImage; at most three run at once.
     */
    public final ExecutorService downloadExecutor= Executors.newFixedThreadPool(3);

    // Delivers callbacks to the UI thread
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread for user actions: open, import, delete, restore, remove, free up space and
     * stats. They run in the order they were requested.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    // Mutable state is loaded lazily
    public final Object stateFileLock = new Object();
    /**
     * Sync records keyed by photo id. Like the other mutable fields, they are guarded by this
     * object's monitor, and saveState writes them to disk.
     */
    public final Map<String, PhotoRecord> photos = new HashMap<>();
    /**
     * Keyed by photo id. An entry with deletedAt 0 is a restore that syncDeletions still has to
     * write to Drive, not a photo shown in Recently deleted.
     */
    public final Map<String, DeletedPhoto> deletedPhotos = new HashMap<>();
    /**
     * Set before the file is read. A missing or unreadable file therefore still counts as loaded,
     * and the next saveState overwrites it.
     */
    public boolean stateLoaded = false;

    /**
     * Starts as CHECKING. syncOnce sets AVAILABLE after fetching the user, markAuthNeeded and stop
     * set their own values, and reconnect goes back to CHECKING.
     */
    public BackupStatus.DriveAvailability status = BackupStatus.DriveAvailability.CHECKING;
    /**
     * Set when Drive rate-limits a pass. It is cleared by the next pass that finishes its uploads,
     * or by reconnect.
     */
    public boolean backoff = false;
    /**
     * pendingCount and totalCount count photo ids with uploads left. activeTransfers and
     * totalTransfers count photos being fetched from Drive by syncDeletions or reconcile.
     * getStatus reads all four.
     */
    public int pendingCount = 0,
            totalCount = 0,
            activeTransfers = 0,
            totalTransfers = 0;

    // True while a sync runs without any saved state
    public boolean libraryEmpty = false;
    // Uploads still to do per photo in the running pass
    public final Map<String, Integer> retryCounts = new HashMap<>();

    /** Watches the photo folder for sidecar changes */
    public FileObserver fileObserver;

    /**
     * Reposted by the file observer so that it runs 2 s after the last sidecar event of a burst;
     * its work is defined in PhotoBackupRunnable3.
     */
    public final Runnable observerTask = new PhotoBackupRunnable3(this);

    /** Periodic check for Drive changes */
    public final Runnable periodicSync = this::periodicCheck;

    /**
     * accountId is the Drive permission id of the last account seen and is saved with the state.
     * changeToken is the start page token of the last finished pass and lives only in memory.
     * cachedAccount is the access token that getAccountName reuses.
     */
    public String accountId,
            changeToken,
            cachedAccount;

    // Monotonic time of the token cache entry
    public long cachedAccountTime;

    /**
     * Guards cachedAccount and cachedAccountTime apart from the main monitor, so token lookups
     * never wait for state work.
     */
    public final Object cachedAccountLock = new Object();

    // Drive file list cached for image lookups
    public List<DriveClient.DriveFile> driveFilesCache;

    // time of the cache entry
    public long driveFilesCachedAt;

    // backup skipped full-size images
    public boolean imagesSkipped = false;

    /** True while a "Back up now" runs past the Wi-Fi only setting */
    public boolean wifiOnlyOverride = false;

    /**
     * Wall-clock time of the last pass that left no uploads behind. It is reset to 0 by a finished
     * Drive copy delete or an account change, and saved with the state.
     */
    public long lastBackup;

    // Drive copies deleting was interrupted and needs resuming
    public boolean deleteCopyPending;

    // True while a sync pass runs
    public boolean syncScheduled = false;

    // Sync requests arrived during the active sync pass and will run again
    public boolean syncRequeued = false;

    // Tasks that run after the next pass
    public final List<Runnable> pendingTasks = new ArrayList<>();

    // Image downloads in progress, by filename
    public final Map<String, Call[]> downloading = new HashMap<>();

    /** Photos whose Drive copy lacks full image */
    public final Set<String> noFullImage = new HashSet<>();

    /**
     * Read by the delete pool threads without a lock, hence volatile. cancel sets it, and only
     * deleteDriveCopy resets it, when a new delete starts.
     */
    public volatile boolean cancelled = false;

    /**
     * Created once by getInstance under the class lock.
     */
    public static PhotoBackup INSTANCE;

    public static PhotoBackup getInstance(Context context)
    {
        synchronized (PhotoBackup.class) {
            if (INSTANCE == null)
                INSTANCE = new PhotoBackup(context.getApplicationContext());
            return INSTANCE;
        }
    }

    /**
     * The base URL is set from the "photobackup_drive_url" preference before the client is built,
     * with DriveClient.DEFAULT_BASE_URL when that preference is unset.
     */
    public PhotoBackup(Context context)
    {
        this.context = context;
        DriveClient.setBaseUrl(PhotoBackupManager.getPrefs(context).getString("photobackup_drive_url",
                DriveClient.DEFAULT_BASE_URL));
        // Feeds getAccountName's cached token to the client. On invalidation the cache is cleared
        // only when it still holds that same token, so a newer token fetched meanwhile is kept.
        drive = new DriveClient(new DriveClient.TokenProvider() {
            @Override
            public String getToken() throws IOException
            {
                return getAccountName();
            }

            @Override
            public void invalidateToken(String token)
            {
                synchronized (cachedAccountLock) {
                    if (token.equals(cachedAccount)) cachedAccount = null;
                }
                DriveAuth.clearToken(context, token);
            }
        });
    }

    /**
     * Reads drive.json into the maps once per process; later calls return at once. If parsing
     * fails partway, the entries read before the failure stay, and the next saveState overwrites
     * the file.
     */
    public final void loadState()
    {
        synchronized (this) {
            if (stateLoaded) return;
            stateLoaded = true;
            byte[] data = readFileBytes(getStateFile());
            if (data == null) return;
            try {
                JSONObject j = new JSONObject(new String(data, StandardCharsets.UTF_8));
                accountId = j.optString("accountId", null);
                lastBackup = j.optLong("lastBackup", 0);
                deleteCopyPending = j.optBoolean("deleteCopyPending", false);
                JSONObject p = j.optJSONObject("photos");
                if (p != null) {
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String key = it.next();
                        photos.put(key, PhotoRecord.fromJson(p.getJSONObject(key)));
                    }
                }
                JSONObject del = j.optJSONObject("deleted");
                if (del != null) {
                    for (Iterator<String> it = del.keys(); it.hasNext(); ) {
                        String key = it.next();
                        deletedPhotos.put(key, DeletedPhoto.fromJson(del.getJSONObject(key)));
                    }
                }
            } catch (JSONException e) {
                Log.w(LOGTAG, "photobackup: state unreadable, starting over: " + e);
            }
        }
    }

    /**
     * Cheap guard used before state is read. loadState checks the same flag, so the extra check
     * only saves the call.
     */
    public final void ensureLoaded()
    {
        synchronized (this) {
            if (!stateLoaded) loadState();
        }
    }

    /**
     * Builds the JSON under the monitor, then writes it holding only stateFileLock, so state
     * changes are not blocked by disk I/O. The data goes to drive.json.tmp and is renamed over
     * drive.json, so a crash mid-write leaves the old file whole. Before loadState has run this
     * does nothing, so empty maps never overwrite saved state.
     */
    public final void saveState()
    {
        final byte[] data;
        synchronized (this) {
            if (!stateLoaded) return;
            try {
                JSONObject p = new JSONObject();
                for (Map.Entry<String, PhotoRecord> entry : photos.entrySet())
                    p.put(entry.getKey(), entry.getValue().toJson());
                JSONObject del = new JSONObject();
                for (Map.Entry<String, DeletedPhoto> entry : deletedPhotos.entrySet())
                    del.put(entry.getKey(), entry.getValue().toJson());
                JSONObject j = new JSONObject();
                j.putOpt("accountId", accountId);
                j.put("lastBackup", lastBackup);
                if (deleteCopyPending) j.put("deleteCopyPending", true);
                j.put("photos", p);
                j.put("deleted", del);
                data = j.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                Log.e(LOGTAG, "photobackup: saving state failed: " + e);
                return;
            }
        }
        // Keeps two concurrent saves from writing the same .tmp file at once.
        synchronized (stateFileLock) {
            File target = getStateFile();
            File part = new File(target.getParentFile(), target.getName() + ".tmp");
            try (FileOutputStream f = new FileOutputStream(part)) {
                f.write(data);
            } catch (IOException e) {
                Log.e(LOGTAG, "photobackup: saving state failed: " + e);
                return;
            }
            replaceFile(part, target);
        }
    }

    /**
     * Creates the photocloudsync folder under the app files dir when needed. A failed mkdirs is
     * only logged, and the write that follows then fails and is logged too.
     */
    public final File getStateFile()
    {
        File dir = new File(context.getFilesDir(), "photocloudsync");
        if (!dir.exists() && !dir.mkdirs()) Log.e(LOGTAG, "photobackup: cannot create " + dir);
        return new File(dir, "drive.json");
    }

    /**
     * Returns null for a missing or unreadable file. The buffer is sized from length() and filled
     * in a loop, because read may return fewer bytes than asked; the loop also stops at end of
     * stream.
     */
    public static byte[] readFileBytes(File source)
    {
        byte[] data;
        if (!source.exists())
            data = null;
        else try (InputStream in = new FileInputStream(source)) {
            data = new byte[(int) source.length()];
            int read = 0, len;
            while (read < data.length && (len = in.read(data, read, data.length - read)) >= 0)
                read += len;
        } catch (IOException e) {
            data = null;
        }
        return data;
    }

    /**
     * Tries a plain rename first; if that fails, deletes target and renames again. After a second
     * failure the source is deleted too, so no .tmp or .download file stays behind, but the old
     * target may already be gone.
     */
    public static boolean replaceFile(File source, File target)
    {
        if (source.renameTo(target)) return true;
        FileUtils.delete(target);
        if (source.renameTo(target)) return true;
        Log.w(LOGTAG, "photobackup: writing " + target.getName() + " failed");
        FileUtils.delete(source);
        return false;
    }
    /**
     * A missing source is a no-op. When rename fails even after deleting target, the bytes are
     * copied through a 64 KiB buffer and the source is deleted afterwards. If the copy fails, the
     * partial target is removed and the source is kept.
     */
    public static void moveFile(File source, File target)
    {
        if (!source.exists() || source.renameTo(target)) return;
        // a target on another volume cannot be renamed
        FileUtils.delete(target);
        if (source.renameTo(target)) return;
        try (InputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[65536];
            for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
        } catch (IOException e) {
            Log.w(LOGTAG, "photobackup: moving " + source.getName() + " failed: " + e);
            FileUtils.delete(target);
            return;
        }
        FileUtils.delete(source);
    }
    /**
     * Lowercase hex, two digits per byte, so an MD5 gives 32 characters. The result is compared
     * with Drive's md5Checksum values and with MD5s computed here before.
     */
    public static String md5Hex(byte[] data)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(data))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Registers the slot before queuing, so freeUpSpace and listLocalPhotos treat the photo as
     * busy at once. The slot goes to drive.download. The entry is removed before the outcome is
     * posted to the main thread through PhotoBackupRunnable2, and any exception counts as a
     * failure.
     */
    public void downloadFullImage(String filename, BackupController.BackupJob job)
    {
        final Call[] slot = new Call[1];
        synchronized (this) {
            downloading.put(filename, slot);
        }
        downloadExecutor.execute(() -> {
            boolean ok;
            try {
                ok = downloadImage(filename, slot, job);
            } catch (Exception e) {
                Log.w(LOGTAG, "photobackup: downloading " + filename + " failed: " + e);
                ok = false;
            }
            synchronized (this) {
                downloading.remove(filename);
            }
            final boolean downloadSuccess = ok;
            mainHandler.post(new PhotoBackupRunnable2(job, downloadSuccess));
        });
    }
    /**
     * Only deleteDriveCopy reads this flag: files not yet started in its pool are skipped.
     */
    public void cancel()
    {
        cancelled = true;
    }

    /** Downloads the thumbnail and sidecar of a photo into the Recently deleted folder */
    public final void downloadSidecar(String filename, DriveEntries entries) throws IOException
    {
        // Without a Drive sidecar nothing is fetched, not even the thumbnail. The thumbnail goes
        // to Recently deleted's thumbnails folder through a hidden .download file, and the sidecar
        // is written after it.
        if (entries != null && entries.sidecar != null) {
            if (entries.thumbnail != null) {
                File thumbs = getThumbnailsDir();
                File part = new File(thumbs, "." + filename + ".download");
                drive.download(entries.thumbnail.id, part, null, null);
                replaceFile(part, new File(thumbs, filename));
            }
            downloadFile(entries.sidecar.id, new File(getRecentlyDeletedDir(), filename + ".json"));
        }
    }

    /**
     * Returns true at once when the image is already on device. Otherwise it reads the photo id
     * from the local sidecar and the Drive image id from the record. If Drive answers 404 for that
     * id, the id is cleared and the image is searched by the name "<photo-id>.jpg".
     */
    public final boolean downloadImage(String filename, Call[] slot, BackupController.BackupJob job)
            throws IOException, JSONException
    {
        File dir = FileUtils.getPhotoDir(context);
        if (dir == null || !PhotoBackupManager.isDriveConnected(context)) {
            return false;
        }
        File image = new File(dir, filename);
        if (image.exists()) return true;
        byte[] sidecar = readFileBytes(new File(dir, filename + ".json"));
        String photoId = sidecar != null ? parseFileId(sidecar) : null;
        if (photoId == null) return false;
        String driveImage;
        synchronized (this) {
            ensureLoaded();
            PhotoRecord p = photos.get(photoId);
            driveImage = p != null ? p.imageId : null;
        }
        File part = new File(dir, "." + filename + ".download");
        // Errors other than not-found propagate. downloadFullImage catches them, logs them and
        // reports failure.
        if (driveImage != null) try {
            drive.download(driveImage, part, progress -> mainHandler.post(new PhotoBackupRunnable4(job, progress)), slot);
            return commitDownload(filename, part, image);
        } catch (DriveClient.DriveApiException e) {
            // the file is gone from Drive: search it by name instead
            if (!e.isNotFound()) throw e;
            Log.i(LOGTAG, "photobackup: image file of " + filename + " gone, looking it up");
            part.delete();
            clearBadImage(photoId, driveImage);
        }
        // Reached when no image id was recorded, or after a 404 on the recorded one.
        String found = findDriveImage(photoId);
        if (found == null) {
            Log.w(LOGTAG, "photobackup: " + filename + " has no full image in Drive");
            synchronized (this) {
                // hasNoFullImage reads this set. commitDownload removes the name again after a
                // later successful download.
                noFullImage.add(filename);
            }
            PhotoBackupManager.postRefresh();
            return false;
        }
        // The found id is kept in the record, so the next download goes straight to it. No
        // saveState happens here, so the id reaches disk with the next save.
        synchronized (this) {
            PhotoRecord p = photos.get(photoId);
            if (p != null) p.imageId = found;
        }
        drive.download(found, part, progress -> mainHandler.post(new PhotoBackupRunnable4(job, progress)), slot);
        return commitDownload(filename, part, image);
    }

    /**
     * Renames the finished .download file over the image path. A failed rename reports failure and
     * leaves the name in noFullImage.
     */
    public final boolean commitDownload(String filename, File part, File image)
    {
        if (!replaceFile(part, image)) return false;
        synchronized (this) {
            noFullImage.remove(filename);
            return true;
        }
    }

    /**
     * Clears the id only while the record still points at the failed one, so an id stored
     * meanwhile by an upload is kept. The file list cache is dropped in every case, since it may
     * still list the missing file.
     */
    public final void clearBadImage(String photoId, String badImageId)
    {
        synchronized (this) {
            PhotoRecord p = photos.get(photoId);
            if (p != null && badImageId.equals(p.imageId)) {
                p.imageId = null;
                p.imageSize = 0;
            }
            driveFilesCache = null;
        }
    }

    public final void clearCachedAccount()
    {
        synchronized (cachedAccountLock) {
            cachedAccount = null;
        }
    }

    /** The access token for the Drive account, cached for a while */
    public final String getAccountName() throws IOException
    {
        // A cached token younger than 600000 ms (ten minutes) of elapsedRealtime is reused; this
        // clock is not affected by wall-clock changes. Otherwise a token is fetched outside the
        // lock, so two threads may both fetch, and the later one stored stays cached.
        synchronized (cachedAccountLock) {
            if (cachedAccount != null
                    && SystemClock.elapsedRealtime() - cachedAccountTime < 600000)
                return cachedAccount;
        }
        String account;
        try {
            // IOException passes through unchanged. Any other exception from DriveAuth is wrapped,
            // so callers only handle IOException.
            account = DriveAuth.fetchToken(context, PhotoBackupManager.getDriveAccount(context));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("photobackup: no Drive token: " + e, e);
        }
        synchronized (cachedAccountLock) {
            cachedAccount = account;
            cachedAccountTime = SystemClock.elapsedRealtime();
        }
        return account;
    }

    /**
     * Makes a thumbnail from the photo with size argument 512 when none exists, and calls
     * ImageUtils.touch on an existing one. It returns null when there is no thumbnail dir or the
     * file is still missing. Runtime exceptions are rethrown; checked exceptions and
     * OutOfMemoryError are only logged.
     */
    public final File getThumbnail(String filename)
    {
        File thumbDir = FileUtils.getThumbnailDir(context);
        if (thumbDir == null) return null;
        File thumb = new File(thumbDir, filename);
        if (!thumb.exists()) try {
            ImageUtils.createThumbnail(new File(FileUtils.getPhotoDir(context), filename), thumb, 512);
        } catch (Exception | OutOfMemoryError e) {
            // only I/O failures and low memory are expected here
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            Log.w(LOGTAG, "photobackup: thumbnail of " + filename + " failed: " + e);
        } else {
            ImageUtils.touch(thumb);
        }
        return thumb.exists() ? thumb : null;
    }

    /**
     * Stops watching and drops the cached token. Saved state and any running pass are left alone;
     * only the UI-facing status and flags are reset.
     */
    public void stop()
    {
        stopWatching();
        clearCachedAccount();
        synchronized (this) {
            status = BackupStatus.DriveAvailability.NOT_CONNECTED;
            pendingCount = 0;
            imagesSkipped = false;
            wifiOnlyOverride = false;
        }
    }

    /**
     * The analytics event is logged only on the change into AUTH_NEEDED, so repeated failures
     * during one outage are reported once.
     */
    public final void markAuthNeeded()
    {
        boolean changed;
        synchronized (this) {
            changed = status != BackupStatus.DriveAvailability.AUTH_NEEDED;
            status = BackupStatus.DriveAvailability.AUTH_NEEDED;
        }
        if (changed) Analytics.logEvent("auth_lost");
    }

    /**
     * Returns early when already watching or when there is no photo folder. The periodic check
     * starts five minutes (300000 ms) later, and the observer reports CLOSE_WRITE and MOVED_TO
     * events in the folder.
     */
    public void startWatching()
    {
        synchronized (this) {
            if (fileObserver != null) return;
            File dir = FileUtils.getPhotoDir(context);
            if (dir == null) return;

            mainHandler.removeCallbacks(periodicSync);
            mainHandler.postDelayed(periodicSync, 300000);

            fileObserver = new FileObserver(dir.getPath(),
                    FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {

                @Override
                public void onEvent(int event, String path)
                {
                    // Only sidecars of .jpg photos count. Each event removes and reposts
                    // observerTask, so a burst of writes leads to one run, 2000 ms after the last
                    // event.
                    if (path != null && path.endsWith(".jpg.json")) {
                        mainHandler.removeCallbacks(observerTask);
                        mainHandler.postDelayed(observerTask, 2000);
                    }
                }
            };
            fileObserver.startWatching();
        }
    }

  /**
   * Synchronized on the same monitor as startWatching. It also cancels a queued observerTask and
   * the periodic check, so nothing is posted after stopping.
   */
  public synchronized void stopWatching() {
        FileObserver observer = fileObserver;
        if (observer != null) {
            observer.stopWatching();
            fileObserver = null;
        }
        mainHandler.removeCallbacks(observerTask);
        mainHandler.removeCallbacks(periodicSync);
    }

    /**
     * Requests a sync pass. Passes run one at a time, a request during a pass runs after it.
     */
    public void requestSync()
    {
        scheduleSync(null);
    }

    /**
     * Requests a sync pass and posts task onto the main thread after completion.
     */
    public void scheduleSync(Runnable task)
    {
        // Only one worker loop exists at a time. A request that arrives while a pass runs sets
        // syncRequeued and returns, and the loop then runs exactly one more pass for all such
        // requests. For example, three requests during pass 1 give a single pass 2.
        synchronized (this) {
            if (task != null) pendingTasks.add(task);
            if (syncScheduled) {
                syncRequeued = true;
                return;
            }
            syncScheduled = true;
        }

        syncExecutor.execute(() -> {
            boolean again;
            do {
                // Cleared before the pass, so requests made during the pass are seen once it ends.
                synchronized (this) {
                    syncRequeued = false;
                }
                if (runSync() == SyncResult.RETRY) {
                    PhotoBackupWorker.enqueueRetry(context);
                }

                // Tasks are posted only when no further pass follows. Each task therefore runs
                // after a pass that started after its request.
                List<Runnable> toRun = new ArrayList<>();
                synchronized (this) {
                    again = syncRequeued;
                    if (!again) {
                        syncScheduled = false;
                        toRun.addAll(pendingTasks);
                        pendingTasks.clear();
                    }
                }
                for (Runnable r : toRun) mainHandler.post(r);
            } while (again);
        });
    }

    /**
     * The override lasts until a pass ends with no deferred images, or until stop runs.
     */
    public void backUpNow()
    {
        synchronized (this) {
            wifiOnlyOverride = true;
        }
        Log.i(LOGTAG, "photobackup: back up now, Wi-Fi only ignored until the queue is empty");
        requestSync();
    }

    /**
     * Runs on the main thread every 300000 ms while the observer exists. While a pass is
     * scheduled, it only reposts itself. Otherwise it reposts, then asks Drive for changes on
     * syncExecutor and requests a sync only when there are some.
     */
    public final void periodicCheck()
    {
        synchronized (this) {
            if (fileObserver == null) return;
            if (syncScheduled) {
                mainHandler.postDelayed(periodicSync, 300000);
                return;
            }
        }
        mainHandler.postDelayed(periodicSync, 300000);
        syncExecutor.execute(() -> {
            if (hasDriveChanges()) requestSync();
        });
    }

    /**
     * Asks Drive only while status is AVAILABLE. With no token yet it returns true, so that a pass
     * records one. When Drive reports no changes but offers a newer token, the token moves
     * forward. Any failure counts as no changes.
     */
    public final boolean hasDriveChanges()
    {
        String token;
        synchronized (this) {
            if (status != BackupStatus.DriveAvailability.AVAILABLE) return false;
            token = changeToken;
        }
        // no saved token: sync to save a new one
        if (token == null) return true;
        try {
            DriveClient.ChangesPage page = drive.listChanges(token);
            if (!page.hasChanges && page.newStartPageToken != null) synchronized (this) {
                changeToken = page.newStartPageToken;
            }
            return page.hasChanges;
        } catch (Exception e) {
            Log.w(LOGTAG, "photobackup: checking Drive for changes failed: " + e);
            return false;
        }
    }

    /**
     * Deletes the Drive copy of the library, reporting progress.
     *
     * @return true if the Drive copy delete finished.
     */
    public boolean deleteDriveCopy(PhotoBackupManager.ProgressListener progress)
    {
        // Starts a new delete; the overload below also resumes an interrupted one.
        return deleteDriveCopy(true, progress);
    }

    /**
     * Deletes all backup files in Drive, or resumes an interrupted delete.
     *
     * @return false if the delete failed or was cancelled.
     */
    public final boolean deleteDriveCopy(boolean start, PhotoBackupManager.ProgressListener progress)
    {
        // start is true for a user request and false when runSync resumes. The pending flag is
        // saved and a retry worker queued before any Drive call, so a delete killed midway resumes
        // on a later run.
        if (start) {
            cancelled = false;
            synchronized (this) {
                ensureLoaded();
                deleteCopyPending = true;
            }
            saveState();
            PhotoBackupWorker.enqueueRetry(context);
        }
        // Holding syncLock keeps a sync pass from uploading files while they are being deleted.
        syncLock.lock();
        try {
            loadState();
            synchronized (this) {
                if (!deleteCopyPending) return true;
            }
            if (!start) Log.i(LOGTAG, "photobackup: resuming the Drive copy delete");
            // A cancel that comes before the listing deletes nothing.
            List<DriveClient.DriveFile> files = cancelled ? new ArrayList<>() : drive.listFiles();
            // Sorted by fileKindRank, so the pool starts sidecars (0) first, then thumbnails (1),
            // images (2) and other files (3). A delete that stops midway therefore leaves
            // thumbnails or images without sidecars; removeOrphans can remove those once they are
            // an hour old and the photo is not on device.
            files.sort((first, second) -> Integer.compare(fileKindRank(first.name), fileKindRank(second.name)));
            List<String> deleted = deleteDriveFiles(files, progress);
            // On cancel, only the Drive ids of the files actually deleted are forgotten and the
            // rest of the state stays. The pending flag is cleared, so the delete is not resumed.
            if (cancelled) {
                forgetDeletedFiles(deleted);
                synchronized (this) {
                    deleteCopyPending = false;
                }
                Log.i(LOGTAG, "photobackup: Drive copy delete cancelled, " + deleted.size() + " deleted");
                return false;
            }
            // After a full delete, Recently deleted and every photo record are dropped; the photo
            // files on device stay.
            clearRecentlyDeleted();
            synchronized (this) {
                photos.clear();
                lastBackup = 0;
                deleteCopyPending = false;
            }
            Log.i(LOGTAG, "photobackup: Drive copy deleted (" + files.size() + " files)");
        } catch (Exception e) {
            // deleteCopyPending stays set after a failure, so the retry queued at the start
            // resumes the delete.
            Log.w(LOGTAG, "photobackup: deleting the Drive copy failed: " + e);
            return false;
        } finally {
            // Runs on every path, including the early return, and saves after the lock is
            // released.
            syncLock.unlock();
            saveState();
            PhotoBackupManager.postRefresh();
        }
        return true;
    }

    /** Deletes Drive files on a small pool, returns the names of the deleted ones */
    public final List<String> deleteDriveFiles(List<DriveClient.DriveFile> files,
                                               PhotoBackupManager.ProgressListener progress) throws Exception
    {
        // Uses four threads. Files skipped after a cancel are not counted in the progress. Every
        // future is awaited before the first failure is rethrown, and that failure is unwrapped
        // from ExecutionException when its cause is an Exception.
        List<String> deleted = Collections.synchronizedList(new ArrayList<>());
        int total = files.size();
        AtomicInteger done = new AtomicInteger();
        if (progress != null) mainHandler.post(() -> progress.onProgress(0, total));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<?>> futures = new ArrayList<>();
            for (DriveClient.DriveFile file : files) {
                futures.add(pool.submit(() -> {
                    if (!cancelled) {
                        drive.deleteFile(file.id);
                        deleted.add(file.name);
                        int count = done.incrementAndGet();
                        if (progress != null) mainHandler.post(() -> progress.onProgress(count, total));
                    }
                    return null;
                }));
            }
            Exception failure = null;
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (ExecutionException e) {
                    if (failure == null)
                        failure = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
            if (failure != null) throw failure;
        } finally {
            pool.shutdown();
        }
        return new ArrayList<>(deleted);
    }

    /**
     * Synchronizes the library to Google Drive.
     */
    public SyncResult runSync()
    {
        // Runs before the Drive checks, so it happens even when Drive is not connected.
        prepareLibrary();
        if (PhotoBackupManager.isPlayServicesAvailable(context)
                && PhotoBackupManager.isDriveConnected(context)) {

            boolean pending;
            synchronized (this) {
                ensureLoaded();
                pending = deleteCopyPending;
            }
            // A pending delete while backup is now off is resumed here. The result is STOPPED when
            // the delete finished and RETRY otherwise.
            if (pending && !PhotoBackupManager.isEnabled(context)) {
                return deleteDriveCopy(false, null)
                        ? SyncResult.STOPPED
                        : SyncResult.RETRY;
            }
            // With backup on again, the pending delete is dropped rather than resumed, and the
            // pass syncs normally.
            if (pending) {
                synchronized (this) {
                    deleteCopyPending = false;
                }
                saveState();
            }
        }

        if (PhotoBackupManager.isPlayServicesAvailable(context)
                && PhotoBackupManager.isDriveConnected(context)
                && PhotoBackupManager.isEnabled(context)) {
            // All sync work runs under syncLock, so it cannot interleave with deleteDriveCopy.
            syncLock.lock();
            try {
                loadState();
                boolean empty;
                synchronized (this) {
                    // libraryEmpty tells getStatus that this pass starts with no saved records.
                    // The finally block resets it.
                    empty = photos.isEmpty() && deletedPhotos.isEmpty();
                    libraryEmpty = empty;
                }
                if (empty) PhotoBackupManager.postRefresh();
                return syncOnce();
            } finally {
                synchronized (this) {
                    libraryEmpty = false;
                }
                syncLock.unlock();
                saveState();
                PhotoBackupManager.postRefresh();
            }
        }
        return SyncResult.STOPPED;
    }

    /** One sync pass to make Drive and device match */
    public final SyncResult syncOnce()
    {
        // Boxed once for the retryCounts.merge calls below.
        Integer one = 1;
        boolean online = isOnline();
        boolean changed = false;
        // Offline, the pending counts come only from the local scan, with no Drive calls, and
        // RETRY queues a worker.
        if (!online) {
            Log.i(LOGTAG, "photobackup: offline, sync waits for a network");
            int pending = countPendingUploads();
            synchronized (this) {
                pendingCount = pending;
                totalCount = pending;
                imagesSkipped = false;
            }
            PhotoBackupManager.postRefresh();
            return SyncResult.RETRY;
        }

        try {
            // checkAccount runs before anything reads the records, since an account change wipes
            // them.
            DriveClient.UserInfo account = drive.fetchUser();
            checkAccount(account);
            synchronized (this) {
                status = BackupStatus.DriveAvailability.AVAILABLE;
            }
            String email = account.email;
            if (email != null) PhotoBackupManager.setDriveAccount(context, email);
            PhotoBackupManager.postRefresh();
            // The token is taken before the files are listed, so changes made during this pass
            // still show up in the next hasDriveChanges probe.
            String startToken = drive.getStartPageToken();
            // Order matters. syncDeletions may drop purged photos from remote, removeOrphans drops
            // entries without sidecars, and reconcile sees only what is left.
            Map<String, DriveEntries> remote = groupDriveFiles();
            changed = syncDeletions(remote);

            Map<String, LocalPhoto> local = scanLibrary();
            removeOrphans(remote, local);
            List<String> thumbs = new ArrayList<>();
            List<String> sidecars = new ArrayList<>();
            List<String> images = new ArrayList<>();
            changed = reconcile(remote, local, thumbs, sidecars, images) || changed;
            // Reset after posting, so the finally block does not post a second time.
            if (changed) {
                PhotoBackupManager.postStatusUpdate();
                changed = false;
            }

            // Full images wait for an unmetered network
            boolean deferImages = shouldDeferImages();
            // A photo needing several uploads counts once in pendingCount, while retryCounts holds
            // how many uploads each id still needs. For example, a new photo with thumbnail,
            // sidecar and image starts at 3 (2 when images are deferred) and counts as done after
            // its last upload.
            Set<String> ids = new HashSet<>(thumbs);
            ids.addAll(sidecars);
            ids.addAll(images);
            synchronized (this) {
                pendingCount = ids.size();
                totalCount = ids.size();
                imagesSkipped = deferImages && !images.isEmpty();
                retryCounts.clear();
                for (String id : thumbs) retryCounts.merge(id, one, Integer::sum);
                for (String id : sidecars) retryCounts.merge(id, one, Integer::sum);
                if (!deferImages) {
                    for (String id : images) retryCounts.merge(id, one, Integer::sum);
                }
            }
            PhotoBackupManager.postRefresh();
            if (!ids.isEmpty()) {
                Log.i(LOGTAG, "photobackup: uploading " + thumbs.size() + " thumbnails, "
                        + sidecars.size() + " sidecars, " + (deferImages ? 0 : images.size()) + " images");
            }
            Set<String> thumbIds = new HashSet<>(thumbs);
            Set<String> sidecarIds = new HashSet<>(sidecars);
            Set<String> imageIds = deferImages ? new HashSet<>() : new HashSet<>(images);
            // Each id's uploads run in one task, in the order thumbnail, sidecar, image. The state
            // is saved after every photo, so a crash keeps the records of finished uploads.
            if (!runTasks(new ArrayList<>(ids), 4, item -> {
                String id = (String) item;
                LocalPhoto localPhoto = local.get(id);
                if (thumbIds.contains(id)) {
                    uploadThumbnail(id, localPhoto);
                    decrementPending(id);
                }
                if (sidecarIds.contains(id)) {
                    uploadSidecar(id, localPhoto);
                    decrementPending(id);
                }
                if (imageIds.contains(id)) {
                    uploadImage(id, localPhoto);
                    decrementPending(id);
                }
                saveState();
            })) {
                // runTasks returns false when backup was turned off meanwhile. The change token
                // and lastBackup are then left unchanged.
                return SyncResult.STOPPED;
            }
            // Deferred images are handed to PhotoBackupWorker.enqueueUnmetered.
            if (deferImages && !images.isEmpty()) PhotoBackupWorker.enqueueUnmetered(context);
            synchronized (this) {
                backoff = false;
                // With deferred images, pendingCount keeps their number. lastBackup and the Wi-Fi
                // override stay as they were until a pass uploads them.
                int remaining = deferImages ? images.size() : 0;
                pendingCount = remaining;
                if (remaining == 0) {
                    wifiOnlyOverride = false;
                    lastBackup = System.currentTimeMillis();
                }
                // The token is stored only after a finished pass, so after a failed pass
                // hasDriveChanges still compares from the older token.
                changeToken = startToken;
            }
            return SyncResult.DONE;
        } catch (DriveAuth.AuthRequiredException e) {
            // An auth error while offline is treated as a network problem and retried.
            if (!isOnline()) return SyncResult.RETRY;
            Log.w(LOGTAG, "photobackup: Drive access needs the user");
            markAuthNeeded();
            return SyncResult.STOPPED;
        } catch (DriveClient.DriveApiException e) {
            Log.w(LOGTAG, "photobackup: " + e.getMessage());
            // Rate limiting sets backoff and retries. A 401 or 403 while online means the user
            // must sign in again. Any other API error is retried.
            if (e.isRateLimited()) {
                synchronized (this) {
                    backoff = true;
                }
                return SyncResult.RETRY;
            }
            int code = e.statusCode;
            if ((code == 401 || code == 403) && isOnline()) {
                markAuthNeeded();
                return SyncResult.STOPPED;
            }
            return SyncResult.RETRY;
        } catch (Exception e) {
            Log.w(LOGTAG, "photobackup: sync failed: " + e);
            return SyncResult.RETRY;
        } finally {
            if (changed) PhotoBackupManager.postStatusUpdate();
        }
    }

    /** Starts over when Drive is connected to another account than before */
    public final void checkAccount(DriveClient.UserInfo account)
    {
        // Without a permission id, the check is skipped and accountId is kept. On a new account,
        // cloud-only photos, Recently deleted and all records are dropped, so nothing of the old
        // account is restored or deleted in the new one. The new id is saved at once.
        if (account.permissionId == null) return;
        String known;
        synchronized (this) {
            known = accountId;
        }
        if (known != null && !known.equals(account.permissionId)) {
            Log.i(LOGTAG, "photobackup: connected to another Google account, starting over");
            removeCloudOnly();
            clearRecentlyDeleted();
            synchronized (this) {
                photos.clear();
                lastBackup = 0;
                libraryEmpty = true;
            }
            PhotoBackupManager.postRefresh();
        }
        synchronized (this) {
            accountId = account.permissionId;
        }
        saveState();
    }

    /**
     * Applies deletions and restores between this device and Drive, and purges expired deletions.
     *
     * @return true if photos were moved in or out of the library
     */
    public final boolean syncDeletions(Map<String, DriveEntries> remote) throws Exception
    {
        // Checks every id that has a local deletion record or a Drive sidecar marked deleted. Each
        // id falls into at most one case: a restore here to write, a deletion here to write, a
        // known deletion to update, or a new deletion from another device.
        long now = System.currentTimeMillis();
        Set<String> ids = new HashSet<>();
        synchronized (this) {
            ids.addAll(deletedPhotos.keySet());
        }
        for (Map.Entry<String, DriveEntries> entry : remote.entrySet()) {
            DriveClient.DriveFile sidecar = entry.getValue().sidecar;
            if (sidecar != null && sidecar.deletedAt > 0) ids.add(entry.getKey());
        }
        List<PendingRestore> restores = new ArrayList<>();
        boolean changed = false;
        for (String id : ids) {
            DriveEntries entries = remote.get(id);
            DriveClient.DriveFile sidecar = entries != null ? entries.sidecar : null;
            long deletedAt = sidecar != null ? sidecar.deletedAt : 0;
            DeletedPhoto deleted;
            synchronized (this) {
                deleted = deletedPhotos.get(id);
            }
            // Restored here. If Drive's deletion time is no later than restoredFrom, the Drive
            // mark is cleared and the record dropped. Example: deleted at 100 and restored, so
            // restoredFrom is 100; Drive still says 100, so the mark is cleared. If Drive says
            // 200, another device deleted the photo again, and it goes back to Recently deleted.
            if (deleted != null && deleted.pending && deleted.deletedAt == 0) {
                // Restored here; Drive may hold a newer deletion
                if (deletedAt <= deleted.restoredFrom) {
                    if (sidecar != null && deletedAt > 0) drive.markDeleted(sidecar.id, 0);
                    synchronized (this) {
                        // The record is dropped only if a user action did not replace or change it
                        // during the Drive call.
                        if (deletedPhotos.get(id) == deleted && deleted.deletedAt == 0)
                            deletedPhotos.remove(id);
                    }
                    continue;
                }
                moveToRecentlyDeleted(deleted.filename);
                synchronized (this) {
                    deleted.deletedAt = deletedAt;
                    deleted.pending = false;
                }
                Log.i(LOGTAG, "photobackup: " + id + " deleted again on another device");
                changed = true;
            } else if (deleted != null && deleted.pending) {
                // Deleted here; write the deletion to Drive
                if (sidecar != null && deletedAt == 0) drive.markDeleted(sidecar.id, deleted.deletedAt);
                // A deletion here is marked in Drive only when Drive has no mark yet. localOnly
                // records that Drive had no sidecar, so later passes skip these records and never
                // read the missing sidecar as a purge.
                synchronized (this) {
                    // deletedAt 0 here means the photo was restored meanwhile; pending then stays
                    // set for the next pass.
                    if (deletedPhotos.get(id) == deleted && deleted.deletedAt > 0) {
                        deleted.pending = false;
                        deleted.localOnly = sidecar == null;
                    }
                }
            } else if (deleted != null && !deleted.localOnly) {
                // A known deletion. If the Drive sidecar is gone, the photo was purged and its
                // local files go too. If the Drive mark was cleared, another device restored it
                // and the files come back. Otherwise the time is taken from Drive.
                if (sidecar == null) {
                    deleteRecentlyDeletedFiles(deleted.filename);
                    synchronized (this) {
                        deletedPhotos.remove(id);
                        continue;
                    }
                }
                if (deletedAt == 0) {
                    restoreLocalFiles(deleted.filename);
                    synchronized (this) {
                        deletedPhotos.remove(id);
                    }
                    Log.i(LOGTAG, "photobackup: " + id + " restored on another device");
                    changed = true;
                    continue;
                }
                synchronized (this) {
                    deleted.deletedAt = deletedAt;
                }
            } else if (deleted == null && !isExpired(deletedAt, now)) {
                // A new deletion from another device that has not expired. If the sidecar is on
                // device, the files move to Recently deleted at once. Otherwise the thumbnail and
                // sidecar are downloaded into Recently deleted below, so the photo can be listed
                // and restored there.
                String filename = filenameFor(id);
                File photoDir = FileUtils.getPhotoDir(context);
                deleted = new DeletedPhoto();
                deleted.filename = filename;
                deleted.deletedAt = deletedAt;
                if (photoDir == null || !new File(photoDir, filename + ".json").exists()) {
                    restores.add(new PendingRestore(id, deleted, entries));
                } else {
                    moveToRecentlyDeleted(filename);
                    synchronized (this) {
                        deletedPhotos.put(id, deleted);
                    }
                    Log.i(LOGTAG, "photobackup: " + id + " deleted on another device");
                    changed = true;
                }
            }
            // Expiry uses the local record's time when there is one. A purge removes the id from
            // remote, so later steps of the pass do not see it.
            if (deleted != null) deletedAt = deleted.deletedAt;
            if (deletedAt > 0 && isExpired(deletedAt, now)) {
                purgePhoto(id, deleted != null ? deleted.filename : filenameFor(id), entries);
                remote.remove(id);
            }
        }
        // Four threads. A failed download stores no record, so the id is tried again next pass,
        // and the first failure is rethrown to syncOnce, which retries. The stopped result of
        // runTasks is not used here.
        if (!restores.isEmpty()) {
            synchronized (this) {
                activeTransfers = restores.size();
                totalTransfers = restores.size();
            }
            PhotoBackupManager.postRefresh();
            try {
                runTasks(restores, 4, item -> {
                    PendingRestore restore = (PendingRestore) item;
                    try {
                        downloadSidecar(restore.deleted.filename, restore.entries);
                        synchronized (this) {
                            deletedPhotos.put(restore.key, restore.deleted);
                        }
                        Log.i(LOGTAG, "photobackup: " + restore.key + " deleted on another device");
                    } finally {
                        synchronized (this) {
                            activeTransfers = Math.max(0, activeTransfers - 1);
                        }
                        PhotoBackupManager.postRefresh();
                    }
                });
            } finally {
                synchronized (this) {
                    activeTransfers = 0;
                    totalTransfers = 0;
                }
            }
            return changed;
        }
        return changed;
    }

    /** Removes a photo whose deletion expired, here and in Drive */
    public final void purgePhoto(String id, String filename, DriveEntries entries)
    {
        // Local files and records go first and are not brought back if a Drive delete fails. The
        // sidecar is deleted last: if the image or thumbnail delete fails, the marked and expired
        // sidecar stays, and a later pass purges the photo again.
        deleteRecentlyDeletedFiles(filename);
        synchronized (this) {
            deletedPhotos.remove(id);
            photos.remove(id);
        }
        if (entries == null) return;
        try {
            if (entries.image != null) drive.deleteFile(entries.image.id);
            if (entries.thumbnail != null) drive.deleteFile(entries.thumbnail.id);
            if (entries.sidecar != null) drive.deleteFile(entries.sidecar.id);
            Log.i(LOGTAG, "photobackup: " + id + " purged from Drive");
        } catch (Exception e) {
            Log.w(LOGTAG, "photobackup: purging " + id + " from Drive failed: " + e);
        }
    }

    /**
     * Restores missing photos from Drive and collects what needs uploading.
     *
     * @return true if photos were added or removed
     */
    public final boolean reconcile(Map<String, DriveEntries> remote, Map<String, LocalPhoto> local,
                                   List<String> thumbnailIds, List<String> sidecarIds, List<String> imageIds)
            throws Exception
    {
        // Works on the union of Drive, local and recorded ids. Ids with a deletion record or a
        // Drive deletion mark are left to syncDeletions.
        List<PendingDownload> pending = new ArrayList<>();

        Set<String> photoIds = new HashSet<>(remote.keySet());
        photoIds.addAll(local.keySet());

        synchronized (this) {
            photoIds.addAll(photos.keySet());
        }

        boolean changed = false;
        for (String id : photoIds) {
            DriveEntries entries = remote.get(id);
            LocalPhoto localPhoto = local.get(id);

            if (isDeleted(id)) continue;
            // Deleted on another device, handled by syncDeletions
            if (entries != null && entries.sidecar != null && entries.sidecar.deletedAt > 0) continue;

            PhotoRecord record;
            synchronized (this) {
                record = photos.get(id);
            }

            boolean knownHere = record != null && record.metaId != null;

            String syncedMd5 = record != null ? record.syncedMd5 : null;

            // Gone from both Drive and the device, so only the record is dropped.
            if (entries == null && localPhoto == null) {
                synchronized (this) {
                    photos.remove(id);
                }
                continue;
            }

            // A new record is built for each id, with Drive ids taken only from the current
            // listing, so ids of files missing in Drive are cleared. The filename, syncedMd5 and
            // lastOpened carry over.
            PhotoRecord updated = new PhotoRecord();
            updated.filename = localPhoto != null ? localPhoto.filename
                    : (record != null ? record.filename : id + ".jpg");
            updated.syncedMd5 = syncedMd5;
            updated.lastOpened = record != null ? record.lastOpened : 0;
            if (entries != null) {
                updated.metaId = entries.sidecar != null ? entries.sidecar.id : null;
                updated.thumbId = entries.thumbnail != null ? entries.thumbnail.id : null;
                updated.imageId = entries.image != null ? entries.image.id : null;
                updated.imageSize = entries.image != null ? entries.image.size : 0;
            }

            // entries is not null here, since an id missing in both places was skipped above. With
            // no Drive sidecar there is nothing to fetch. A sidecar matching syncedMd5 means the
            // photo left this device after it was synced. Any other sidecar is new or changed and
            // is queued for download.
            if (localPhoto == null) {
                DriveClient.DriveFile sidecar = entries.sidecar;
                if (sidecar == null) {
                    putPhoto(id, updated);
                } else if (syncedMd5 != null && syncedMd5.equals(sidecar.md5Checksum)) {
                    // Removed from the library after it was synced
                    updated.inLibrary = false;
                    putPhoto(id, updated);
                } else {
                    pending.add(new PendingDownload(id, updated, entries));
                }
            } else {
                // Three-way MD5 compare. Local equal to Drive means in sync. Local equal to the
                // last synced MD5 means only Drive changed, so Drive's version is downloaded.
                // Otherwise the local sidecar changed, possibly along with Drive's, and it is
                // uploaded, so local edits win.
                if (entries != null && entries.sidecar != null) {
                    if (localPhoto.md5.equals(entries.sidecar.md5Checksum)) {
                        updated.syncedMd5 = localPhoto.md5;
                    } else if (syncedMd5 != null && localPhoto.md5.equals(syncedMd5)) {
                        // Unchanged here, changed in Drive
                        changed = downloadFile(entries.sidecar.id, localPhoto.sidecar) || changed;
                        updated.syncedMd5 = entries.sidecar.md5Checksum;
                    } else {
                        sidecarIds.add(id);
                    }
                } else {
                    // No sidecar in Drive. A photo that had one before and has no image here was
                    // only a Drive copy, so its local leftovers are deleted. Without an image
                    // nothing is uploaded; with one, syncedMd5 is cleared and the sidecar queued.
                    if (knownHere && !localPhoto.hasImage) {
                        Log.i(LOGTAG,
                                "photobackup: " + id + " is gone from Drive, removing the cloud-only photo");
                        deletePhotoFiles(localPhoto.filename);
                        synchronized (this) {
                            photos.remove(id);
                            changed = true;
                            continue;
                        }
                    }
                    if (!localPhoto.hasImage) continue;
                    updated.syncedMd5 = null;
                    sidecarIds.add(id);
                }

                // Thumbnail and image are queued only when the image is on device and Drive has no
                // file of that kind.
                if (localPhoto.hasImage) {
                    if (updated.thumbId == null) thumbnailIds.add(id);
                    if (updated.imageId == null) imageIds.add(id);
                }
                putPhoto(id, updated);
            }
        }

        // Both are shared with finishDownload across the pool threads.
        AtomicBoolean added = new AtomicBoolean(false);
        final long[] lastRefresh = {SystemClock.elapsedRealtime()};

        synchronized (this) {
            activeTransfers = pending.size();
            totalTransfers = pending.size();
        }
        if (!pending.isEmpty()) {
            Log.i(LOGTAG, "photobackup: loading " + pending.size() + " photos from Drive");
            PhotoBackupManager.postRefresh();
        }
        try {
            // Each PendingDownload is handed to PhotoBackupCallback on up to four threads, and
            // runTasks rethrows the first failure.
            runTasks(pending, 4, new PhotoBackupCallback(this, added, lastRefresh));
        } finally {
            // The counters are reset even when a download failed, so the UI shows no leftover
            // transfers.
            boolean shown;
            synchronized (this) {
                shown = totalTransfers > 0;
                activeTransfers = 0;
                totalTransfers = 0;
            }
            if (shown) PhotoBackupManager.postRefresh();
        }
        return changed || added.get();
    }

    /** Downloads one photo missing here, as a task of reconcile's parallel download list */
    public static void finishDownload(PhotoBackup backup, AtomicBoolean added, long[] lastRefresh,
                                      PendingDownload download) throws IOException
    {
        // A false result from downloadFromDrive is stored as inLibrary false. An exception skips
        // putPhoto and propagates to runTasks, so no record is stored for that photo.
        try {
            PhotoRecord state = download.state;
            state.inLibrary = backup.downloadFromDrive(download.key, state, download.entries);
            backup.putPhoto(download.key, download.state);
            if (download.state.inLibrary) added.set(true);
        } finally {
            // Decremented on every outcome, clamped at 0.
            synchronized (backup) {
                backup.activeTransfers = Math.max(0, backup.activeTransfers - 1);
            }
        }
        // Refresh the library at most once a second
        synchronized (lastRefresh) {
            // Throttled to one refresh per second across all threads. Example: 50 downloads within
            // 3 s give about 3 refreshes, and reconcile posts the final one when the list is done.
            if (SystemClock.elapsedRealtime() - lastRefresh[0] > 1000) {
                lastRefresh[0] = SystemClock.elapsedRealtime();
                if (added.get()) PhotoBackupManager.postStatusUpdate();
                PhotoBackupManager.postRefresh();
            }
        }
    }

    /**
     * Deletes photo files of photos that are only previews.
     */
    public void removePreviewOnly(List<String> filenames)
    {
        // Deletes the image, sidecar, .txt file and thumbnail of each name. The records in photos
        // are not changed here.
        Log.i(LOGTAG, "photobackup: removing " + filenames.size() + " preview-only photos");
        for (String name : filenames) deletePhotoFiles(name);
        PhotoBackupManager.postStatusUpdate();
    }

    /** Uploads the sidecar of a photo, replacing its Drive copy if there is one */
    public final void uploadSidecar(String photoId, LocalPhoto local) throws IOException, JSONException
    {
        // The bytes are read first, so the MD5 fallback matches what was read; a missing sidecar
        // means no upload. A known Drive sidecar gets its content replaced instead of a second
        // "<photo-id>.json" being created, which groupDriveFiles would delete as a duplicate.
        byte[] data = readFileBytes(local.sidecar);
        if (data == null) return;
        String existing;
        synchronized (this) {
            PhotoRecord d = photos.get(photoId);
            existing = d != null ? d.metaId : null;
        }
        DriveClient.DriveFile uploaded = existing != null
                ? drive.replaceContent(existing, "application/json", local.sidecar)
                : drive.upload(photoId + ".json", "application/json", local.sidecar);
        synchronized (this) {
            PhotoRecord p = photos.get(photoId);
            if (p != null) {
                p.metaId = uploaded.id;
                // Drive's checksum is preferred, with the MD5 of the read bytes as the fallback.
                // The record is updated only if it still exists, since the pass may have dropped
                // it meanwhile.
                p.syncedMd5 = uploaded.md5Checksum == null ? md5Hex(data) : uploaded.md5Checksum;
            }
        }
    }

    /**
     * Always creates a new "<photo-id>.jpg"; reconcile queues images only when no image id is
     * known. The size falls back to the local file length when Drive reports none.
     */
    public final void uploadImage(String photoId, LocalPhoto local) throws IOException, JSONException
    {
        File file = new File(FileUtils.getPhotoDir(context), local.filename);
        if (!file.exists()) return;
        DriveClient.DriveFile uploaded = drive.upload(photoId + ".jpg", "image/jpeg", file);
        synchronized (this) {
            PhotoRecord p = photos.get(photoId);
            if (p != null) {
                p.imageId = uploaded.id;
                p.imageSize = uploaded.size <= 0 ? file.length() : uploaded.size;
            }
        }
    }

    /**
     * getThumbnail may create the thumbnail first. With no thumbnail there is no upload, and the
     * id stays missing, so the next pass queues it again.
     */
    public final void uploadThumbnail(String photoId, LocalPhoto local) throws IOException, JSONException
    {
        File thumbnail = getThumbnail(local.filename);
        if (thumbnail == null) return;
        DriveClient.DriveFile uploaded = drive.upload(photoId + ".thumb.jpg", "image/jpeg", thumbnail);
        synchronized (this) {
            PhotoRecord p = photos.get(photoId);
            if (p != null) p.thumbId = uploaded.id;
        }
    }

    /** Records the time a photo was last opened */
    public void onPhotoOpened(String filename)
    {
        // Runs on ioExecutor. Photos without a readable sidecar id, or without a record, are
        // ignored.
        ioExecutor.execute(() -> {
            ensureLoaded();
            File dir = FileUtils.getPhotoDir(context);
            byte[] sidecar = dir != null ? readFileBytes(new File(dir, filename + ".json")) : null;
            String photoId = sidecar != null ? parseFileId(sidecar) : null;
            if (photoId == null) return;
            synchronized (this) {
                PhotoRecord p = photos.get(photoId);
                if (p == null) return;
                p.lastOpened = System.currentTimeMillis();
            }
            saveState();
        });
    }

    /** Takes an imported photo out of Recently deleted and marks it restored */
    public void onPhotoImported(String filename)
    {
        // A record already restored (deletedAt 0) needs nothing. With no record and no Drive
        // connection, nothing is tracked.
        ioExecutor.execute(() -> {
            ensureLoaded();
            File dir = FileUtils.getPhotoDir(context);
            byte[] sidecar = dir != null ? readFileBytes(new File(dir, filename + ".json")) : null;
            String photoId = sidecar != null ? parseFileId(sidecar) : null;
            if (photoId == null) return;
            DeletedPhoto d;
            synchronized (this) {
                d = deletedPhotos.get(photoId);
            }
            if ((d != null && d.deletedAt == 0)
                    || (d == null && !PhotoBackupManager.isDriveConnected(context)))
                return;
            if (d != null) deleteRecentlyDeletedFiles(d.filename);
            synchronized (this) {
                // A local-only deletion never reached Drive, so it is just forgotten. Otherwise a
                // restore is recorded for syncDeletions, with restoredFrom set to now: any Drive
                // deletion time up to now is undone, and only a later one stands.
                if (d != null && d.localOnly) {
                    deletedPhotos.remove(photoId);
                } else {
                    if (d == null) {
                        d = new DeletedPhoto();
                        d.filename = filename;
                        deletedPhotos.put(photoId, d);
                    }
                    d.restoredFrom = System.currentTimeMillis();
                    d.deletedAt = 0;
                    d.pending = true;
                }
            }
            Log.i(LOGTAG, "photobackup: " + photoId + " imported, restored from Recently deleted if there");
            saveState();
            PhotoBackupManager.postRefresh();
            requestSync();
        });
    }

    /** Downloads the thumbnail and sidecar of a photo missing here */
    public final boolean downloadFromDrive(String photoId, PhotoRecord record, DriveEntries entries) throws IOException
    {
        // The thumbnail is placed first and the sidecar last; scanLibrary lists a photo by its
        // sidecar, so the thumbnail is in place by the time the photo is listed. Returns false
        // without a photo or thumbnail folder, or when a rename fails.
        File photoDir = FileUtils.getPhotoDir(context), thumbDir = FileUtils.getThumbnailDir(context);
        if (photoDir == null || thumbDir == null) return false;
        if (entries.thumbnail != null) {
            File part = new File(thumbDir, "." + record.filename + ".download");
            drive.download(entries.thumbnail.id, part, null, null);
            if (!replaceFile(part, new File(thumbDir, record.filename))) return false;
        }

        // entries.sidecar is not null here, since reconcile queues downloads only for photos with
        // a Drive sidecar.
        if (!downloadFile(entries.sidecar.id, new File(photoDir, record.filename + ".json"))) return false;
        // The record now matches Drive, so the next pass finds the sidecar in sync.
        record.syncedMd5 = entries.sidecar.md5Checksum;

        Log.i(LOGTAG, "photobackup: " + photoId + " added from Drive");
        PhotoBackupManager.markCloudPhotosArrived(context);
        return true;
    }

    /** Downloads one Drive file to a location. */
    public final boolean downloadFile(String fileId, File dest) throws IOException
    {
        // Downloads to a hidden ".<name>.download" file next to dest and renames it in, so dest
        // never holds a partial file.
        File part = new File(dest.getParentFile(), "." + dest.getName() + ".download");
        drive.download(fileId, part, null, null);
        return replaceFile(part, dest);
    }

    /**
     * Lists the photos in the photo folder, keyed by photo id.
     */
    public final Map<String, LocalPhoto> scanLibrary()
    {
        // Lists photos by their "<name>.jpg.json" sidecars and skips names starting with "PF" and
        // sidecars without a valid id. If two sidecars carry the same id, the later one in listing
        // order wins. hasImage tells a full photo from one whose image is not on device.
        Map<String, LocalPhoto> devices = new HashMap<>();
        File dir = FileUtils.getPhotoDir(context);
        String[] names = dir != null ? dir.list() : null;
        if (names == null) return devices;
        for (String name : names) {
            if (!name.endsWith(".jpg.json")) continue;
            String imageName = name.substring(0, name.length() - ".json".length());
            if (imageName.startsWith("PF")) continue;
            File index = new File(dir, name);
            byte[] data = readFileBytes(index);
            String key = data != null ? parseFileId(data) : null;
            if (key == null) {
                continue;
            }
            LocalPhoto p = new LocalPhoto();
            p.filename = imageName;
            p.sidecar = index;
            p.md5 = md5Hex(data);
            p.hasImage = new File(dir, imageName).exists();
            devices.put(key, p);
        }
        return devices;
    }

    /**
     * True only when Drive has the full image and the id has no deletion record, not even a
     * pending restore.
     */
    public final boolean isBackedUp(File dir, String filename)
    {
        byte[] sidecar = readFileBytes(new File(dir, filename + ".json"));
        String id = sidecar != null ? parseFileId(sidecar) : null;
        if (id == null) return false;
        synchronized (this) {
            PhotoRecord r = photos.get(id);
            return r != null && r.imageId != null && !deletedPhotos.containsKey(id);
        }
    }

    /**
     * Null for unreadable JSON or for an id that PhotoBackupManager.isValidPhotoId rejects.
     */
    public static String parseFileId(byte[] data)
    {
        try {
            String id = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("id", null);
            if (PhotoBackupManager.isValidPhotoId(id)) return id;
        } catch (JSONException e) {
            // unreadable sidecar
        }
        return null;
    }

    /**
     * A "recentlydeleted" folder next to the photo folder, or under the app files dir when there
     * is no photo folder. It is created on demand; a failed mkdirs is only logged.
     */
    public final File getRecentlyDeletedDir()
    {
        File photoDir = FileUtils.getPhotoDir(context);
        File parent = photoDir != null ? photoDir.getParentFile() : context.getFilesDir();
        File d = new File(parent, "recentlydeleted");
        if (!d.exists() && !d.mkdirs()) Log.e(LOGTAG, "photobackup: cannot create " + d);
        return d;
    }

    public final File getThumbnailsDir()
    {
        File d = new File(getRecentlyDeletedDir(), "thumbnails");
        if (!d.exists() && !d.mkdirs()) Log.e(LOGTAG, "photobackup: cannot create " + d);
        return d;
    }

    public final boolean isDeleted(String key)
    {
        synchronized (this) {
            return deletedPhotos.containsKey(key);
        }
    }

    public final void putPhoto(String fileId, PhotoRecord state)
    {
        synchronized (this) {
            photos.put(fileId, state);
        }
    }

    /**
     * Removes the image, sidecar, .txt file and thumbnail of one photo; records are not changed.
     */
    public final void deletePhotoFiles(String filename)
    {
        File photo = FileUtils.getPhotoDir(context);
        FileUtils.delete(new File(photo, filename));
        FileUtils.delete(new File(photo, filename + ".json"));
        FileUtils.delete(new File(photo, filename + ".txt"));
        FileUtils.delete(new File(FileUtils.getThumbnailDir(context), filename));
    }

    public final void deleteRecentlyDeletedFiles(String filename)
    {
        File recentlyDeleted = getRecentlyDeletedDir();
        FileUtils.delete(new File(recentlyDeleted, filename));
        FileUtils.delete(new File(recentlyDeleted, filename + ".json"));
        FileUtils.delete(new File(recentlyDeleted, filename + ".txt"));
        FileUtils.delete(new File(getThumbnailsDir(), filename));
    }

    /** Forgets all deletions and removes their files from Recently deleted */
    public final void clearRecentlyDeleted()
    {
        // Names are collected under the lock and files deleted outside it, so disk work does not
        // hold the monitor. Pending deletions and restores are dropped as well.
        List<String> filenames = new ArrayList<>();
        synchronized (this) {
            for (DeletedPhoto d : deletedPhotos.values()) filenames.add(d.filename);
            deletedPhotos.clear();
        }
        for (String filename : filenames) deleteRecentlyDeletedFiles(filename);
    }

    /**
     * The sidecar moves first, so scanLibrary stops listing the photo before its image moves.
     */
    public final void moveToRecentlyDeleted(String filename)
    {
        File photo = FileUtils.getPhotoDir(context),
                thumb = FileUtils.getThumbnailDir(context);
        File recentlyDeleted = getRecentlyDeletedDir();
        moveFile(new File(photo, filename + ".json"), new File(recentlyDeleted, filename + ".json"));
        moveFile(new File(photo, filename), new File(recentlyDeleted, filename));
        moveFile(new File(photo, filename + ".txt"), new File(recentlyDeleted, filename + ".txt"));
        if (thumb != null)
            moveFile(new File(thumb, filename), new File(getThumbnailsDir(), filename));
    }

    /**
     * The reverse order: the sidecar comes back last, so the photo is listed again only once its
     * thumbnail, image and .txt file are in place.
     */
    public final void restoreLocalFiles(String filename)
    {
        File photo = FileUtils.getPhotoDir(context);
        File thumb = FileUtils.getThumbnailDir(context);
        File recentlyDeleted = getRecentlyDeletedDir();
        if (thumb != null)
            moveFile(new File(getThumbnailsDir(), filename), new File(thumb, filename));
        moveFile(new File(recentlyDeleted, filename), new File(photo, filename));
        moveFile(new File(recentlyDeleted, filename + ".txt"), new File(photo, filename + ".txt"));
        moveFile(new File(recentlyDeleted, filename + ".json"), new File(photo, filename + ".json"));
    }

    public void deleteEverywhere(List<String> filenames, Runnable onChange)
    {
        // All photos in one call share one deletion time. Each photo with a sidecar id gets a
        // pending record that syncDeletions writes to Drive; a photo without one is just deleted
        // here.
        ioExecutor.execute(() -> {
            ensureLoaded();
            File dir = FileUtils.getPhotoDir(context);
            long deletedAt = System.currentTimeMillis();
            for (String filename : filenames) {
                byte[] sidecar = dir != null ? readFileBytes(new File(dir, filename + ".json")) : null;
                String fileId = sidecar != null ? parseFileId(sidecar) : null;
                if (fileId == null) {
                    // Never backed up, there is nothing else to delete
                    deletePhotoFiles(filename);
                    continue;
                }
                moveToRecentlyDeleted(filename);
                DeletedPhoto d = new DeletedPhoto();
                d.filename = filename;
                d.deletedAt = deletedAt;
                d.pending = true;
                synchronized (this) {
                    deletedPhotos.put(fileId, d);
                }
                Log.i(LOGTAG, "photobackup: " + fileId + " deleted everywhere");
            }
            saveState();
            PhotoBackupManager.postStatusUpdate();
            PhotoBackupManager.postRefresh();
            if (onChange != null) mainHandler.post(onChange);
            requestSync();
        });
    }

    public void restoreDeleted(List<String> photoIds, Runnable onRestored)
    {
        // Skips ids without a record or already restored. restoredFrom is set to the deletion
        // time, so syncDeletions clears Drive's mark only while Drive holds that time or an
        // earlier one; a later deletion from another device wins.
        ioExecutor.execute(() -> {
            ensureLoaded();
            for (String photoId : photoIds) {
                DeletedPhoto d;
                synchronized (this) {
                    d = deletedPhotos.get(photoId);
                }
                if (d == null || d.deletedAt == 0) continue;
                restoreLocalFiles(d.filename);
                synchronized (this) {
                    if (d.localOnly)
                        deletedPhotos.remove(photoId);
                    else {
                        d.restoredFrom = d.deletedAt;
                        d.deletedAt = 0;
                        d.pending = true;
                    }
                }
                Log.i(LOGTAG, "photobackup: " + photoId + " restored");
            }
            saveState();
            PhotoBackupManager.postStatusUpdate();
            PhotoBackupManager.postRefresh();
            if (onRestored != null) mainHandler.post(onRestored);
            requestSync();
        });
    }

    /**
     * Compares the age with the limit that PhotoBackupManager.identityLong gives for 2592000000 ms
     * (30 days). Example: a deletion 31 days old is 2678400000 ms old, which is above 2592000000
     * if that value comes back unchanged.
     */
    public final boolean isExpired(long deletedAt, long now) {
        return now - deletedAt
                > PhotoBackupManager.identityLong(context, 2592000000L);
    }

    /** Groups the Drive files by photo id; duplicates are deleted */
    public final Map<String, DriveEntries> groupDriveFiles() throws IOException, JSONException {
        // ".thumb.jpg" must be tested before ".jpg". Example: "abc.thumb.jpg" gives id "abc" and
        // kind 1, "abc.jpg" kind 2, and "abc.json" kind 0. Ids that fail isValidPhotoId are
        // ignored. The first file of a kind in listing order is kept, and later ones are deleted
        // from Drive during the listing.
        Map<String, DriveEntries> group = new HashMap<>();
        for (DriveClient.DriveFile f : drive.listFiles()) {
            String name = f.name;
            int kind = 0;
            String photoId;
            if (name.endsWith(".thumb.jpg")) {
                photoId = name.substring(0, name.length() - 10);
                kind = 1;
            } else if (name.endsWith(".jpg")) {
                photoId = name.substring(0, name.length() - 4);
                kind = 2;
            } else {
                if (!name.endsWith(".json")) continue;
                photoId = name.substring(0, name.length() - 5);
            }
            if (!PhotoBackupManager.isValidPhotoId(photoId)) continue;

            DriveEntries entries = group.get(photoId);
            if (entries == null) {
                entries = new DriveEntries();
                group.put(photoId, entries);
            }

            DriveClient.DriveFile existing = kind == 0
                    ? entries.sidecar
                    : (kind == 1 ? entries.thumbnail : entries.image);
            if (existing != null) {
                Log.i(LOGTAG, "photobackup: removing duplicate " + f.name);
                drive.deleteFile(f.id);
                continue;
            }
            if (kind == 0)
                entries.sidecar = f;
            else if (kind == 1)
                entries.thumbnail = f;
            else
                entries.image = f;
        }
        return group;
    }

    /**
     * The same kinds as groupDriveFiles: 0 sidecar, 1 thumbnail, 2 image, 3 other. deleteDriveCopy
     * sorts by it and forgetDeletedFiles switches on it.
     */
    public static int fileKindRank(String name) {
        if (name.endsWith(".thumb.jpg")) return 1;
        if (name.endsWith(".jpg")) return 2;
        if (name.endsWith(".json")) return 0;
        return 3;
    }

    /** Counts photos in the library whose Drive copy is missing or outdated */
    public final int countPendingUploads()
    {
        // A local photo counts as done only when Drive has its sidecar at the current MD5 and a
        // thumbnail, plus the image when it is on device. Photos in Recently deleted are skipped;
        // pending restores are counted.
        ensureLoaded();
        Map<String, LocalPhoto> local = scanLibrary();
        int pending = 0;
        synchronized (this) {
            for (Map.Entry<String, LocalPhoto> e : local.entrySet()) {
                DeletedPhoto d = deletedPhotos.get(e.getKey());
                if (d != null && d.deletedAt > 0) continue;
                LocalPhoto file = e.getValue();
                PhotoRecord record = photos.get(e.getKey());
                if (record != null && record.metaId != null && file.md5.equals(record.syncedMd5)
                        && record.thumbId != null && (!file.hasImage || record.imageId != null))
                    continue;
                pending++;
            }
        }
        return pending;
    }

    public final void decrementPending(String photoId)
    {
        // Example: a count of 2 becomes 1 with no refresh. A count of 1 removes the id, lowers
        // pendingCount by one and posts a refresh. Ids not in the map change nothing.
        synchronized (this) {
            Integer count = retryCounts.get(photoId);
            if (count == null) return;
            if (count > 1) {
                retryCounts.put(photoId, count - 1);
                return;
            }
            retryCounts.remove(photoId);
            pendingCount = Math.max(0, pendingCount - 1);
        }
        PhotoBackupManager.postRefresh();
    }

    /** Forgets the Drive ids of files deleted from Drive */
    public final void forgetDeletedFiles(List<String> names)
    {
        // The photo id is the name up to the first dot, so "abc.thumb.jpg" maps to "abc", and
        // fileKindRank picks the thumbnail id to clear. Other files, and names without a record,
        // change nothing.
        synchronized (this) {
            for (String name : names) {
                int dot = name.indexOf('.');
                String photoId = name.substring(0, dot < 0 ? name.length() : dot);
                PhotoRecord d = photos.get(photoId);
                if (d == null) continue;
                switch (fileKindRank(name)) {
                    case 0:
                        d.metaId = null;
                        break;
                    case 1:
                        d.thumbId = null;
                        break;
                    case 2:
                        d.imageId = null;
                        d.imageSize = 0;
                        break;
                }
            }
        }
    }

    /**
     * Runs a task for each item on a small pool. The first exception is rethrown after all tasks
     * finished; the remaining tasks are skipped once one failed.
     *
     * @return false if the backup was disabled meanwhile
     */
    public final boolean runTasks(List<?> items, int threads, ItemAction action)
            throws Exception
    {
        // The pool has min(threads, items) threads; for example, 2 items with threads 4 start 2
        // threads. Tasks catch their own exceptions, so the future waits only wait, and the stored
        // first failure is rethrown after all tasks have ended.
        if (items.isEmpty()) return true;
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicBoolean stopped = new AtomicBoolean(false);
        ExecutorService pool = Executors.newFixedThreadPool(Math.min(threads, items.size()));
        try {
            List<Future<?>> futures = new ArrayList<>();
            for (Object item : items)
                futures.add(pool.submit(() -> runTask(failure, stopped, action, item)));
            for (Future<?> f : futures) f.get();
        } finally {
            pool.shutdown();
        }
        if (failure.get() != null) throw failure.get();
        return !stopped.get();
    }

    private void runTask(AtomicReference<Exception> failure, AtomicBoolean stopped, ItemAction action,
                         Object item)
    {
        // Once an item failed or backup was turned off, later items return without running, while
        // items already running finish.
        if (failure.get() != null || stopped.get()) return;
        // Checked for each item, so turning backup off stops a pass between photos.
        if (!PhotoBackupManager.isEnabled(context)) {
            stopped.set(true);
            return;
        }
        try {
            action.run(item);
        } catch (Exception e) {
            failure.compareAndSet(null, e);
        }
    }

    /**
     * A missing file counts as stale. An entry with only an image therefore depends on the image's
     * age alone: one created 30 minutes ago is not stale.
     */
    public static boolean isStale(DriveClient.DriveFile file, long now)
    {
        return file == null || now - file.createdTime > 3600000;
    }

    /** Removes the cloud-only photos from the library. */
    public final void removeCloudOnly()
    {
        // Deletes the local files of every name that PhotoBackupManager.getUnsyncedFiles returns;
        // records are left to the caller.
        List<String> names = PhotoBackupManager.getUnsyncedFiles(context);
        if (names.isEmpty()) return;
        Log.i(LOGTAG, "photobackup: removing " + names.size() + " cloud-only photos");
        for (String name : names) {
            deletePhotoFiles(name);
        }
        PhotoBackupManager.postStatusUpdate();
    }

    // Drive files of a photo without a sidecar are removed once they are an hour old
    public final void removeOrphans(Map<String, DriveEntries> remote, Map<String, LocalPhoto> localFiles)
    {
        // Only entries with no Drive sidecar, no local photo and no deletion record qualify, and
        // only when every file present is over an hour old. A photo whose thumbnail was uploaded
        // before its sidecar, as syncOnce does, is therefore not removed in between. A failed
        // delete keeps the entry in remote.
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, DriveEntries>> it = remote.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, DriveEntries> entry = it.next();
            String fileId = entry.getKey();
            DriveEntries entries = entry.getValue();
            if (entries.sidecar != null || localFiles.containsKey(fileId) || isDeleted(fileId)) continue;
            if (!isStale(entries.thumbnail, now) || !isStale(entries.image, now)) continue;
            try {
                if (entries.image != null)
                    drive.deleteFile(entries.image.id);
                if (entries.thumbnail != null)
                    drive.deleteFile(entries.thumbnail.id);
                it.remove();
                Log.i(LOGTAG, "photobackup: " + fileId + " had no sidecar in Drive, removed its files");
            } catch (Exception e) {
                Log.w(LOGTAG, "photobackup: removing the orphaned files of " + fileId + " failed: " + e);
            }
        }
    }

    public List<PhotoBackupManager.BackupItem> getRecentlyDeletedItems()
    {
        // Lists only deletions that have a time and have not expired. The thumbnail path points
        // into Recently deleted's thumbnails folder and may not exist. BackupItemComparator sorts
        // the list.
        ensureLoaded();
        List<PhotoBackupManager.BackupItem> items = new ArrayList<>();
        File thumbnails = getThumbnailsDir();
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (Map.Entry<String, DeletedPhoto> entry : deletedPhotos.entrySet()) {
                DeletedPhoto d = entry.getValue();
                if (d.deletedAt == 0 || isExpired(d.deletedAt, now)) continue;
                items.add(new PhotoBackupManager.BackupItem(entry.getKey(), d.filename, d.deletedAt,
                        new File(thumbnails, d.filename)));
            }
        }
        Collections.sort(items, new BackupItemComparator());
        return items;
    }

    /** Newest deletion first; BackupItem.sizeBytes holds the deletion time. */
    public static int compareByDate(PhotoBackupManager.BackupItem first, PhotoBackupManager.BackupItem second)
    {
        // The arguments are swapped to give descending order. Example: times 100 and 200 passed as
        // (100, 200) give a positive result, so 200 sorts first.
        return Long.compare(second.sizeBytes, first.sizeBytes);
    }

    public void countPhotos(List<String> filenames, PhotoBackupManager.QueueSummary summary)
    {
        // Counts backed-up photos among the names, and how many of those have their image on
        // device, adding to the counts the summary already holds.
        ensureLoaded();
        File dir = FileUtils.getPhotoDir(context);
        if (dir == null) return;
        for (String filename : filenames) {
            if (!isBackedUp(dir, filename)) continue;
            summary.done++;
            if (new File(dir, filename).exists()) summary.onDevice++;
        }
    }

    public void removeFromDevice(List<String> filenames, Runnable onChange)
    {
        // Deletes only the image, keeping the sidecar and thumbnail so the photo stays listed. A
        // photo is skipped unless Drive has its image and a thumbnail exists or can be made.
        ioExecutor.execute(() -> {
            ensureLoaded();
            File dir = FileUtils.getPhotoDir(context);
            if (dir != null) {
                for (String filename : filenames) {
                    File file = new File(dir, filename);
                    if (file.exists() && isBackedUp(dir, filename) && getThumbnail(filename) != null) {
                        FileUtils.delete(file);
                        Log.i(LOGTAG, "photobackup: " + filename + " removed from this device");
                    }
                }
            }
            PhotoBackupManager.postStatusUpdate();
            PhotoBackupManager.postRefresh();
            if (onChange != null) mainHandler.post(onChange);
        });
    }

    /** Removes backed-up images from this device to free space */
    public void freeUpSpace(Consumer<PhotoBackupManager.BackupCounts> callback)
    {
        // Works through PendingPhotos.pendingSorted's order and skips images being downloaded or
        // lacking a thumbnail. Sizes come from listLocalPhotos, taken before deletion. The log
        // divides by 1000000 with truncation, so 2500000 freed bytes print as 2 MB.
        ioExecutor.execute(() -> {
            PhotoBackupManager.BackupCounts freed = new PhotoBackupManager.BackupCounts();
            File dir = FileUtils.getPhotoDir(context);
            if (dir != null) {
                for (PendingPhotos.PendingItem item : PendingPhotos.pendingSorted(listLocalPhotos())) {
                    if (!isBackedUp(dir, item.name)) continue;
                    synchronized (this) {
                        if (downloading.containsKey(item.name)) continue;
                    }
                    if (getThumbnail(item.name) == null) continue;
                    FileUtils.delete(new File(dir, item.name));
                    freed.count++;
                    freed.totalBytes += item.sizeBytes;
                }
            }
            Log.i(LOGTAG, "photobackup: free up space: freed " + freed.totalBytes / 1000000L + " MB ("
                    + freed.count + " photos)");
            if (freed.count > 0) PhotoBackupManager.postStatusUpdate();
            PhotoBackupManager.postRefresh();
            mainHandler.post(() -> callback.accept(freed));
        });
    }

    /** getLocalStats off the calling thread; the counts reach the callback on the main thread */
    public void getStats(Consumer<PhotoBackupManager.BackupCounts> callback)
    {
        // The counts are built on ioExecutor and handed to the callback on the main thread.
        ioExecutor.execute(() -> {
            PhotoBackupManager.BackupCounts counts = getLocalStats();
            mainHandler.post(() -> callback.accept(counts));
        });
    }

    /**
     * Counts and sums whatever pendingSorted returns for listLocalPhotos.
     */
    public PhotoBackupManager.BackupCounts getLocalStats()
    {
        PhotoBackupManager.BackupCounts out = new PhotoBackupManager.BackupCounts();
        for (PendingPhotos.PendingItem item : PendingPhotos.pendingSorted(listLocalPhotos())) {
            out.count++;
            out.totalBytes += item.sizeBytes;
        }
        return out;
    }

    /** Images on this device that have a copy in Drive */
    public final List<PendingPhotos.PendingItem> listLocalPhotos()
    {
        // Lists every recorded photo whose image is on device and which has no deletion record,
        // with a flag for whether Drive has the image. A photo is recent when opened in the last
        // 1800000 ms (30 minutes) or being downloaded. Its time is lastOpened, or the file's
        // modification time when it was never opened.
        ensureLoaded();
        List<PendingPhotos.PendingItem> items = new ArrayList<>();
        File dir = FileUtils.getPhotoDir(context);
        if (dir == null) return items;
        long recentCutoff = System.currentTimeMillis() - 1800000;
        synchronized (this) {
            for (Map.Entry<String, PhotoRecord> entry : photos.entrySet()) {
                PhotoRecord p = entry.getValue();
                if (deletedPhotos.containsKey(entry.getKey())) continue;
                File file = new File(dir, p.filename);
                if (!file.exists()) continue;
                boolean recent = p.lastOpened > recentCutoff || downloading.containsKey(p.filename);
                long time = p.lastOpened <= 0 ? file.lastModified() : p.lastOpened;
                items.add(new PendingPhotos.PendingItem(p.filename, file.length(), p.imageId != null,
                        recent, time));
            }
        }
        return items;
    }

    /**
     * Falls back to "<photo-id>.jpg" when there is no record or its filename is null or empty.
     */
    public final String filenameFor(String photoId)
    {
        synchronized (this) {
            PhotoRecord p = photos.get(photoId);
            if (p != null && p.filename != null && !p.filename.isEmpty()) return p.filename;
            return photoId + ".jpg";
        }
    }

    /** Renames legacy photos in the library */
    public final void prepareLibrary()
    {
        // Skipped until GlesLibraryLoader reports the native library loaded. Runtime exceptions
        // from the native call are logged, and the pass goes on.
        if (!GlesLibraryLoader.isLoaded()) return;
        File dir = FileUtils.getPhotoDir(context);
        if (dir == null) return;
        try {
            int renamed = JniMain.photobrowserPrepareLibrary(dir.getPath());
            if (renamed > 0) {
                Log.i(LOGTAG, "photobackup: renamed " + renamed + " legacy photos");
                PhotoBackupManager.postStatusUpdate();
            }
        } catch (RuntimeException e) {
            Log.w(LOGTAG, "photobackup: preparing the library failed: " + e);
        }
    }

    /** Looks up the Drive id of the image of a photo by its name */
    public final String findDriveImage(String photoId) throws IOException, JSONException
    {
        // Reuses the listing for 60000 ms, so several lookups of missing images in a row list
        // Drive once; clearBadImage drops the listing early. Only the exact name "<photo-id>.jpg"
        // matches, so a ".thumb.jpg" file never does.
        List<DriveClient.DriveFile> files;
        synchronized (this) {
            files = driveFilesCache != null && System.currentTimeMillis() - driveFilesCachedAt < 60000
                    ? driveFilesCache : null;
        }
        if (files == null) {
            files = drive.listFiles();
            synchronized (this) {
                driveFilesCache = files;
                driveFilesCachedAt = System.currentTimeMillis();
            }
        }
        for (DriveClient.DriveFile f : files) {
            if (f.name.equals(photoId + ".jpg")) return f.id;
        }
        return null;
    }

    /** Clears the cached token and checks Drive again */
    public void reconnect()
    {
        // The next pass fetches a fresh token and sets the status again.
        clearCachedAccount();
        synchronized (this) {
            status = BackupStatus.DriveAvailability.CHECKING;
            backoff = false;
        }
        PhotoBackupManager.postRefresh();
        requestSync();
    }

    public void getStatus(BackupStatus out)
    {
        // Fills out in one locked snapshot. The counters are added to whatever out already holds.
        // doneCount skips photos in Recently deleted, without a Drive sidecar, or out of the
        // library, and bytesTotal sums the Drive image sizes of the counted photos.
        synchronized (this) {
            ensureLoaded();
            out.status = status;
            out.backoff = backoff;
            out.lastSyncTime = lastBackup;
            out.pendingCount = pendingCount;
            out.totalCount = totalCount;
            out.loadingCount = activeTransfers;
            out.totalTransfers = totalTransfers;
            out.libraryEmpty = libraryEmpty;
            out.waitingForNetwork = imagesSkipped;
            out.offline = !isOnline();
            long now = System.currentTimeMillis();
            for (DeletedPhoto d : deletedPhotos.values()) {
                if (d.deletedAt > 0 && !isExpired(d.deletedAt, now)) out.recentlyDeletedCount++;
            }
            for (Map.Entry<String, PhotoRecord> entry : photos.entrySet()) {
                PhotoRecord p = entry.getValue();
                DeletedPhoto d = deletedPhotos.get(entry.getKey());
                if ((d != null && d.deletedAt > 0) || p.metaId == null || !p.inLibrary) continue;
                out.doneCount++;
                if (p.imageId != null) out.bytesTotal += p.imageSize;
            }
        }
    }

    public final boolean isOnline()
    {
        // No ConnectivityManager counts as online. Otherwise the active network must have the
        // internet capability; whether it is validated is not checked.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** True if full images wait for Wi-Fi */
    public final boolean shouldDeferImages()
    {
        // Back up now wins over the Wi-Fi only setting. Otherwise images wait only when Wi-Fi only
        // is set and the active network is metered, or when there is no ConnectivityManager.
        synchronized (this) {
            if (wifiOnlyOverride) return false;
        }
        if (!PhotoBackupManager.isWifiOnly(context)) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null || cm.isActiveNetworkMetered();
    }

    /**
     * True after downloadImage found no full image in Drive, until a later download of that name
     * succeeds.
     */
    public boolean hasNoFullImage(String filename)
    {
        synchronized (this) {
            return noFullImage.contains(filename);
        }
    }
}
