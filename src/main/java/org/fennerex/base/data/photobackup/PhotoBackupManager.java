/*
 * Acts as the static entry point between the UI and the photo backup engine. It keeps the
 * connected, enabled, Wi-Fi-only and notice flags in shared preferences, signs the user in and
 * authorizes Drive, and forwards work to the PhotoBackup singleton and to PhotoBackupWorker
 * scheduling. Many calls first check Play services, the connected flag and the enabled flag; if a
 * check fails, they return empty results or post the callback to the main thread instead of
 * calling the engine. postRefresh and postStatusUpdate notify the registered listeners on the main
 * thread. A typical flow is chooseAccount, then connectDrive, then onDriveConnected, which starts
 * syncing and the periodic worker.
 */
package org.fennerex.base.data.photobackup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import unnamed.Analytics;
import unnamed.BackupController;
import unnamed.ChannelSettings;
import unnamed.CredentialProvider;
import unnamed.FileUtils;
import unnamed.LocationHelper;
import unnamed.PhotoBackupRunnable;
import unnamed.SessionManager;

public abstract class PhotoBackupManager {

    /**
     * Copy-on-write, so a listener can add or remove itself while a notify loop is iterating
     * without disturbing that loop.
     */
    public static final List<BackupListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Main-thread handler that hands results and listener notifications back to the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last seen connectivity. It starts as true, so a sync is triggered only after an observed
     * change from offline to online. Volatile so a write from one thread is seen by readers on
     * others.
     */
    public static volatile boolean networkAvailable = true;

    public static final class BackupItem {
        public final String fileName;
        public final String driveId;
        public final long sizeBytes;
        public final File file;

        public BackupItem(String fileName, String driveId, long sizeBytes, File file) {
            this.fileName = fileName;
            this.driveId = driveId;
            this.sizeBytes = sizeBytes;
            this.file = file;
        }
    }

    public static void addListener(BackupListener l) {
        // Adding the same listener twice has no effect, so each listener gets one call per
        // notification.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Deletes the Drive copy once backup was switched off (PhotoBackupSheet2's turn-off dialog), so
     * it runs only while Drive is connected and backup is disabled. The work runs on a new
     * single-thread executor and the result comes back on the main thread. Otherwise the callback
     * gets false at once, on the calling thread.
     */
    public static void deleteDriveCopy(final Context context, final List<String> fileNames, final ProgressListener progress, final BackupController.Callback callback) {
        if(isDriveConnected(context) && !isEnabled(context)) {
            // A new executor for each call. Calling shutdown right after execute still lets the
            // queued deletion finish, and the thread then ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                deleteDriveCopyWithProgress(context, progress, fileNames, callback);
            });
            executor.shutdown();
        } else {
            callback.onResult(false);
        }
    }

    public static void deleteDriveCopyWithProgress(final Context context, ProgressListener progress,
                                                   final List<String> fileNames,
                                                   final BackupController.Callback callback) {
        // Blocks the current thread until the Drive deletion returns. Local previews are removed
        // only after a successful delete, and only when names were given.
        final boolean ok = PhotoBackup.getInstance(context).deleteDriveCopy(progress);
        if(ok && !fileNames.isEmpty()) PhotoBackup.getInstance(context).removePreviewOnly(fileNames);
        // The result is posted to the main thread whether the deletion succeeded or not.
        mainHandler.post(() -> {
            reportResult(callback, ok);
        });
    }

    public static void cancelUploads(Context context, List<String> fileNames, Runnable after) {
        PhotoBackup.getInstance(context).restoreDeleted(fileNames, after);
    }

    public static void chooseAccount(Activity activity, AccountChooser cb) {
        // The request carries only the Sign in with Google option, so the credential sheet offers
        // Google accounts only.
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(new GetSignInWithGoogleOption.Builder("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                        .build()).build();
        CredentialProvider cm = CredentialProvider.create(activity);
        CredentialManagerCallback<GetCredentialResponse, GetCredentialException> cb2 = new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse credentialResponse) {
                Credential credential = credentialResponse.getCredential();
                // Only a custom credential of the Google ID token type yields an account, and its
                // id is passed back as the account name. Any other credential type, or a failure
                // to parse the data, reports FAILED with a null name.
                if (credential instanceof CustomCredential && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
                    try {
                        GoogleIdTokenCredential googleIdToken = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                        cb.onAccountResult(googleIdToken.getId(), null);
                    } catch (Exception e) {
                        Log.e("photoapp", "photobackup: chooseAccount", e);
                        cb.onAccountResult(null, AccountError.FAILED);
                    }
                } else {
                    cb.onAccountResult(null, AccountError.FAILED);
                }
            }

            @Override
            public void onError(GetCredentialException e) {
                Log.w("photoapp", "photobackup: chooseAccount: " + e.getType() + " " + e.getMessage());
                // A user cancellation gives CANCELLED. Other errors are split by a connectivity
                // check made at the time of the error, so an offline device gets NO_INTERNET
                // instead of FAILED.
                if (e instanceof GetCredentialCancellationException) {
                    cb.onAccountResult(null, AccountError.CANCELLED);
                } else {
                    if (SessionManager.isOnline(activity)) {
                        cb.onAccountResult(null, AccountError.FAILED);
                    } else {
                        cb.onAccountResult(null, AccountError.NO_INTERNET);
                    }
                }
            }
        };
        // Callbacks run on the activity's main executor, so cb is called on the main thread.
        cm.getCredential(activity,
                request,
                null,
                ContextCompat.getMainExecutor(activity),
                cb2);
    }

    public static void clearQueue(Context context) {
        PhotoBackup.getInstance(context).cancel();
    }

    public static void connectDrive(final Activity activity, String accountName,
                                    final ActivityResultLauncher<IntentSenderRequest> result,
                                    final BackupController.Callback callback) {
        // The account is saved before authorization, so it stays stored even if the user cancels
        // or authorization fails. Only the connected flag set in onDriveConnected marks success.
        getPrefs(activity).edit().putString("photobackup_drive_account", accountName).apply();
        // A cancelled authorization takes neither branch, so callback gets no result at all in
        // that case.
        DriveAuth.authorize(activity, accountName, result, (grantedAccount, cancelled) -> {
            if (grantedAccount != null) {
                onDriveConnected(activity);
                callback.onResult(true);
            } else if (!cancelled) {
                callback.onResult(false);
            }
        });
    }

    public static boolean shouldShowCaptureNotice(Context context) {
        // Shown until its flag is set once, and hidden whenever Drive is connected, whatever the
        // flag says.
        return isPlayServicesAvailable(context) && !isDriveConnected(context) && !getPrefs(context).getBoolean("photobackup_capturenoticeshown", false);
    }

    public static boolean shouldShowNotice(Context context) {
        return isPlayServicesAvailable(context) && !isDriveConnected(context) && !getPrefs(context).getBoolean("photobackup_noticeshown", false);
    }

    public static boolean shouldShowCloudNotice(Context context) {
        // Reads the per-device prefs file, not the settings file. The notice needs cloud photos to
        // have arrived and the notice not yet shown. onDriveConnected marks it shown, so
        // connecting on this device suppresses it.
        SharedPreferences prefs = getDevicePrefs(context);
        return isPlayServicesAvailable(context) && isDriveConnected(context) && isEnabled(context)
                && prefs.getBoolean("photobackup_cloudphotosarrived", false)
                && !prefs.getBoolean("photobackup_cloudphotosnoticeshown", false);
    }

    public static void disconnectDrive(final Context context, String driveAccount, Runnable runnable) {
        // Revokes the grant before the connected flag is cleared.
        DriveAuth.revokeGrant(context, driveAccount);
        // Keep the enabled setting but mark as disconnected.
        SharedPreferences.Editor editor = getPrefs(context).edit().putBoolean("photobackup_drive_connected", false);
        // The stored account is removed only when it matches the one being disconnected, so a
        // different account stored in the meantime is kept. A null driveAccount leaves the stored
        // value untouched.
        if (driveAccount != null && driveAccount.equals(getDriveAccount(context))) {
            editor.remove("photobackup_drive_account");
        }
        editor.apply();

        Log.i("photoapp", "photobackup: Google Drive disconnected");
        // Listener refresh and runnable both go through the main handler. This holds even when
        // resetBackup calls this method from its background thread.
        postRefresh();
        mainHandler.post(runnable);
    }

    public static void downloadAll(Context context, List<String> driveIds, IntConsumer progress,
                                                BooleanSupplier isCancelled, BackupController.Callback callback) {
        // Starts the sequential chain at index 0 with success assumed.
        downloadFrom(context, driveIds, 0, true, progress, isCancelled, callback);
    }

    public static void downloadFrom(final Context context, final List<String> driveIds,
                                                final int index, boolean isOk,
                                                final IntConsumer progress, final BooleanSupplier isCancelled,
                                                final BackupController.Callback callback) {
        // Stops at the end of the list or on cancellation, and cancellation always gives false.
        // With three ids where the second fails, isOk becomes false from index 2 onward; the third
        // is still downloaded, but the final result is false.
        if (isCancelled.getAsBoolean() || index == driveIds.size()) {
            postStatusUpdate();
            callback.onResult(isOk && !isCancelled.getAsBoolean());
            return;
        }

        // Progress receives the index about to start, so for n ids it sees 0 through n-1 and never
        // n.
        progress.accept(index);
        // The next download starts only from this job's onDone, so downloads run one at a time in
        // list order.
        BackupController.download(context, driveIds.get(index), new BackupController.BackupJob() {
            @Override
            public void onProgress(double amount) {
            }

            @Override
            public void onDone(boolean ok) {
                downloadFrom(context, driveIds, index + 1, isOk && ok, progress, isCancelled, callback);
            }
        });
    }

    public static void downloadPhoto(final Context context, final String driveId,
                                     BackupController.BackupJob job) {
        // Without Play services or a connection, no download starts. The job is wrapped in
        // PhotoBackupRunnable and posted to the main thread instead.
        if (!isPlayServicesAvailable(context) || !isDriveConnected(context)) {
            Log.i("photoapp", "photobackup: " + driveId + " not downloadable, not connected");
            mainHandler.post(new PhotoBackupRunnable(job));
            return;
        }
        PhotoBackup.getInstance(context).downloadFullImage(driveId, job);
    }

    public static void fetchPending(Context context, Consumer<BackupCounts> callback) {
        if (!isPlayServicesAvailable(context) || !isDriveConnected(context) || !isEnabled(context)) {
            // Zero counts are posted rather than delivered directly, so callback is not called
            // synchronously from here.
            mainHandler.post(() -> callback.accept(new BackupCounts()));
        } else {
            PhotoBackup.getInstance(context).getStats(callback);
        }
    }

    public static BackupCounts getCounts(Context context) {
        if (isPlayServicesAvailable(context) && isDriveConnected(context) && isEnabled(context)) {
            // Synchronous counterpart of fetchPending, reading the engine's local stats. It
            // returns zero counts under the same conditions.
            return PhotoBackup.getInstance(context).getLocalStats();
        } else {
            return new BackupCounts();
        }
    }

    public static BackupStatus getBackupStatus(Context context) {
        // The fields start at BackupStatus defaults: NOT_AVAILABLE and zero counts. Only a
        // connected device with Play services has the engine fill in the rest. enabled is always
        // set from prefs, so it can be true while the display state is OFF.
        BackupStatus status = new BackupStatus();
        status.enabled = isEnabled(context);
        if (!isPlayServicesAvailable(context)) {
            status.status = BackupStatus.DriveAvailability.NOT_AVAILABLE;
        } else if (!isDriveConnected(context)) {
            status.status = BackupStatus.DriveAvailability.NOT_CONNECTED;
        } else {
            status.driveAccount = getDriveAccount(context);

            PhotoBackup.getInstance(context).getStatus(status);
        }
        return status;
    }

    public static String getDriveAccount(Context context) {
        return getPrefs(context).getString("photobackup_drive_account", null);
    }

    public static SharedPreferences getDevicePrefs(Context context) {
        // Mode 0 equals MODE_PRIVATE. This file holds per-device flags, kept apart from the
        // settings file named by ChannelSettings.
        return context.getSharedPreferences("photobackup_device", 0);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
    }

    public static List getQueue(Context context) {
        return PhotoBackup.getInstance(context).getRecentlyDeletedItems();
    }

    public static QueueSummary getQueueSummary(Context context, List<String> files) {
        // total is set before the checks, so a disabled or disconnected backup returns total with
        // started false and zero for everything else.
        QueueSummary summary = new QueueSummary();
        summary.total = files.size();
        if (!isPlayServicesAvailable(context) || !isDriveConnected(context) || !isEnabled(context)) {
            return summary;
        }
        summary.started = true;
        PhotoBackup.getInstance(context).countPhotos(files, summary);
        return summary;
    }

    /**
     * Returns each image whose metadata file name.jpg.json is in the photo dir but whose name.jpg
     * is not, skipping names starting with PF. For example, abc.jpg.json without abc.jpg yields
     * abc.jpg. A missing dir or a failed listing gives an empty list.
     */
    public static List<String> getUnsyncedFiles(final Context context) {
        List<String> files = new ArrayList<>();

        // Read all file names.
        File photosDir = FileUtils.getPhotoDir(context);
        String[] allFiles = photosDir == null
                ? null
                : photosDir.list();
        if (allFiles != null) {
            // A set of every listed name makes each lookup for the matching image constant time.
            Set<String> onlyFiles = new HashSet<>(Arrays.asList(allFiles));
            int numFiles = allFiles.length;
            for (int i = 0; i < numFiles; i++) {
                String fileName = allFiles[i];
                if (fileName.endsWith(".jpg.json") && !fileName.startsWith("PF")) {
                    // Dropping the last 5 characters removes ".json", which leaves the image name
                    // to look up.
                    fileName = fileName.substring(0, fileName.length() - 5);
                    if (!onlyFiles.contains(fileName)) {
                        files.add(fileName);
                    }
                }
            }
        }
        return files;
    }

    public static boolean handleSignInResult(Context context, Intent intent) {
        // A non-null consent token counts as connected and runs the full onDriveConnected setup;
        // otherwise nothing changes.
        if(DriveAuth.getConsentToken(context, intent) != null) {
            onDriveConnected(context);
            return true;
        }
        return false;
    }

    public static boolean isBackedUp(Context context, String driveId) {
        return PhotoBackup.getInstance(context).isBackedUp(FileUtils.getPhotoDir(context), driveId);
    }

    public static boolean isDemoPhoto(String driveId) {
        // driveId must be non-null. Demo ids are recognized only by the PFDEMO prefix.
        return driveId.startsWith("PFDEMO");
    }

    public static boolean isDriveConnected(Context context) {
        return getPrefs(context).getBoolean("photobackup_drive_connected", false);
    }

    public static boolean isEnabled(Context context) {
        // Defaults to true, so backup counts as on until setEnabled(false) is stored. Most engine
        // calls still also need the connected flag.
        return getPrefs(context).getBoolean("photobackup_enabled", true);
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return LocationHelper.isPlayServicesAvailable(context);
    }

    public static boolean isValidPhotoId(String fileName) {
        // Accepts exactly 16 characters from 0-9 and a-z, and rejects null and the PF prefix.
        // "0123456789abcdef" passes; the same string with one upper-case letter, or with 15
        // characters, fails.
        if (fileName == null || fileName.length() != 16) {
            return false;
        }
        if (fileName.startsWith("PF")) return false;
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            // Only digits and lower-case letters are allowed.
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWifiOnly(Context context) {
        // Defaults to true, so uploads are limited to Wi-Fi until the user turns the setting off.
        return getPrefs(context).getBoolean("photobackup_wifionly", true);
    }

    public static long identityLong(Context context, long limitSizeKb) {
        return limitSizeKb;
    }

    public static void markAllNoticesShown(final Context context) {
        getPrefs(context).edit().putBoolean("photobackup_capturenoticeshown", true).putBoolean("photobackup_noticeshown", true).apply();
    }

    public static void markCloudNoticeShown(Context context) {
        getDevicePrefs(context).edit().putBoolean("photobackup_cloudphotosnoticeshown", true).apply();
    }

    public static void markCloudPhotosArrived(Context context) {
        SharedPreferences prefs = getDevicePrefs(context);
        // Reads first, so the prefs file is written only on the first arrival.
        if(!prefs.getBoolean("photobackup_cloudphotosarrived", false)) {
            prefs.edit().putBoolean("photobackup_cloudphotosarrived", true).apply();
        }
    }

    public static void markNoticeShown(Context context) {
        getPrefs(context).edit().putBoolean("photobackup_noticeshown", true).apply();
    }

    public static void notifyStatusChanged() {
        for (BackupListener l : listeners) {
            l.onStatusChanged();
        }
    }

    public static void notifyQueueEmpty() {
        for (BackupListener l : listeners) {
            l.onQueueEmpty();
        }
    }

    public static void onDriveConnected(Context context) {
        Log.i("photoapp", "photobackup: Google Drive connected");
        Analytics.logPhotoBackup("on");
        // All flags are written before the engine is touched, so startBackup's checks see
        // connected and enabled and can start watching and periodic work.
        getPrefs(context).edit().putBoolean("photobackup_drive_connected", true)
                .putBoolean("photobackup_enabled", true)
                .putBoolean("photobackup_noticeshown", true)
                .apply();
        // Stored in the device prefs, so the cloud notice stays hidden on this device after
        // connecting.
        getDevicePrefs(context).edit().putBoolean("photobackup_cloudphotosnoticeshown", true).apply();
        PhotoBackup.getInstance(context).reconnect();
        startBackup(context);
    }

    public static void queueUploads(Context context, List<String> fileNames, Runnable after) {
        PhotoBackup.getInstance(context).removeFromDevice(fileNames, after);
    }

    public static void refreshNetworkState(Context context) {
        // Listeners are refreshed on every call, whether or not the network state changed.
        postRefresh();
        boolean isNetworkAvailable = SessionManager.isOnline(context);
        // A sync is requested only on a change from offline to online. Repeated online calls, or
        // going offline, only refresh listeners.
        boolean wasJustAvailable = isNetworkAvailable && !networkAvailable;
        networkAvailable = isNetworkAvailable;
        if (wasJustAvailable && isPlayServicesAvailable(context) && isDriveConnected(context) && isEnabled(context)) {
            PhotoBackup.getInstance(context).requestSync();
        }
    }

    public static void refreshPhoto(Context context, String fileName) {
        if (isPlayServicesAvailable(context) && isDriveConnected(context)) {
            PhotoBackup.getInstance(context).onPhotoOpened(fileName);
        }
    }

    public static void removeListener(BackupListener l) {
        listeners.remove(l);
    }

    public static void removePhoto(Context context, String driveId) {
        PhotoBackup.getInstance(context).onPhotoImported(driveId);
    }

    public static void reportResult(BackupController.Callback callback, boolean ok) {
        callback.onResult(ok);
    }

    public static void reportFailure(BackupController.BackupJob job) {
        job.onDone(false);
    }

    public static void resetBackup(Context context, Runnable callback) {
        // Read first, because disconnectDrive uses it to decide whether to remove the stored
        // account.
        String driveAccount = getDriveAccount(context);
        if (isDriveConnected(context) && isEnabled(context)) {
            // Logged only if backup was actually running.
            Analytics.logPhotoBackup("off");
        }
        // Scheduled work and the engine stop on the calling thread. The grant revoke and the prefs
        // change then run on a one-off background thread, and callback returns on the main thread
        // through disconnectDrive.
        PhotoBackupWorker.cancelAll(context);
        PhotoBackup.getInstance(context).stop();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            disconnectDrive(context, driveAccount, callback);
        });
        executor.shutdown();
    }

    public static void resumeBackup(Context context) {
        PhotoBackup.getInstance(context).requestSync();
    }

    public static void resumeIfPending(Context context) {
        // Acts only while connected but disabled. It stops watching and enqueues a retry when the
        // engine's status reports pending uploads.
        if(isDriveConnected(context) && !isEnabled(context)) {
            PhotoBackup.getInstance(context).stopWatching();
            int pending = getBackupStatus(context).pendingCount;
            if(pending > 0) {
                PhotoBackupWorker.enqueueRetry(context);
            }
        }
    }

    public static void setDriveAccount(Context context, String accountName) {
        // accountName must be non-null. Prefs are written only when the value differs.
        if (!accountName.equals(getDriveAccount(context))) {
            getPrefs(context).edit().putString("photobackup_drive_account", accountName).apply();
        }
    }

    public static void setEnabled(Context context, boolean enabled) {
        Log.i("photoapp", "photo backup " + (enabled ? "on" : "off"));
        // Compared before writing, so analytics logs only real changes and only while connected.
        // Start or stop still runs on every call.
        boolean stateChanged = enabled != isEnabled(context);
        getPrefs(context).edit().putBoolean("photobackup_enabled", enabled).apply();
        if(stateChanged && isDriveConnected(context)) {
            Analytics.logPhotoBackup(enabled ? "on" : "off");
        }
        if (enabled) {
            startBackup(context);
        } else {
            // Turning off stops watching and cancels scheduled work, but the connected flag and
            // the stored account stay.
            PhotoBackup.getInstance(context).stopWatching();
            PhotoBackupWorker.cancelAll(context);
        }
        postRefresh();
    }

    public static void setWifiOnly(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("photobackup_wifionly", enabled).apply();
        // A sync is requested right away so the new network rule takes effect without waiting for
        // the next pass.
        resumeBackup(context);
        postRefresh();
    }

    public static void startBackup(Context context) {
        PhotoBackup photoBackup = PhotoBackup.getInstance(context);
        // requestSync runs even when the checks fail. Only watching and the periodic worker need
        // Play services, a connection and the enabled flag.
        photoBackup.requestSync();
        if (isPlayServicesAvailable(context) && isDriveConnected(context) && isEnabled(context)) {
            photoBackup.startWatching();
            PhotoBackupWorker.enqueuePeriodic(context);
        }
    }

    public static void syncNow(Context context) {
        if(isDriveConnected(context) && !isEnabled(context)) {
            PhotoBackup.getInstance(context).backUpNow();
        }
    }

    public static void syncPhotos(Context context, List<String> fileNames, Runnable callback) {
        PhotoBackup.getInstance(context).deleteEverywhere(fileNames, callback);
    }

    public static void postStatusUpdate() {
        // Delivers onQueueEmpty to every listener on the main thread. downloadFrom calls this when
        // its chain ends.
        mainHandler.post(PhotoBackupManager::notifyQueueEmpty);
    }

    public static void postRefresh() {
        mainHandler.post(PhotoBackupManager::notifyStatusChanged);
    }

    public static void runWhenReady(final Context context, final Runnable callback) {
        // When backup is not running, callback is posted to the main thread at once. Otherwise the
        // engine's scheduleSync decides when it runs.
        if (!isPlayServicesAvailable(context) || !isDriveConnected(context) || !isEnabled(context)) {
            mainHandler.post(callback);
        } else {
            PhotoBackup.getInstance(context).scheduleSync(callback);
        }
    }

    public interface AccountChooser {
        /**
         * chooseAccount passes either a name with a null error, or a null name with one of the
         * errors.
         */
        void onAccountResult(String name, AccountError error);
    }

    /**
     * Both methods are called from notify loops, which postRefresh and postStatusUpdate run on the
     * main thread.
     */
    public interface BackupListener {
        void onStatusChanged();
        void onQueueEmpty();
    }

    public enum AccountError {
        CANCELLED, NO_INTERNET, FAILED;
    }

    public static final class BackupCounts {
        public int count = 0;
        public long totalBytes = 0;
    }

    public static final class QueueSummary {
        /**
         * false means the engine did not fill this summary, so only total holds a value.
         */
        public boolean started = false;
        public int total = 0;
        public int done = 0;
        public int failed = 0;
        /** Of the backed-up photos (done), those whose image is on this device. */
        public int onDevice = 0;
    }

    public interface ProgressListener {
        void onProgress(int done, int total);
    }
}
