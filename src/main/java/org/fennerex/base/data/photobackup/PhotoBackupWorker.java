package org.fennerex.base.data.photobackup;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * WorkManager worker that runs the photo backup. Backups are scheduled as
 * unique one-time jobs with a network constraint and an exponential
 * 1-minute backoff, and as a unique 12-hourly periodic job.
 */
public final class PhotoBackupWorker extends Worker {
    /**
     * These unique names are also the keys cancelAll cancels by, so any new job name has to be
     * added there as well.
     */
    private static final String NAME_PERIODIC = "photobackup-periodic";
    private static final String NAME_UNMETERED = "photobackup-unmetered";
    private static final String NAME_RETRY = "photobackup-retry";

    public PhotoBackupWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /** Enqueues the 12-hourly periodic backup on any connection (an existing one is kept). */
    public static void enqueuePeriodic(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                PhotoBackupWorker.class, 12L, TimeUnit.HOURS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // With KEEP, calling this again leaves the pending periodic job and its 12-hour schedule
        // alone instead of restarting the period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                NAME_PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /** Enqueues a backup that waits for an unmetered network. */
    public static void enqueueUnmetered(Context context) {
        enqueueBackup(context, NAME_UNMETERED, NetworkType.UNMETERED);
    }

    /** Enqueues a backup that waits for any network connection. */
    public static void enqueueRetry(Context context) {
        // This job has its own name, so a retry job and an unmetered job can be pending at the
        // same time. A second call under the same name while one is pending is dropped.
        enqueueBackup(context, NAME_RETRY, NetworkType.CONNECTED);
    }

    /** Enqueues a unique one-time backup (an existing one is kept) with exponential 1-minute backoff. */
    public static void enqueueBackup(Context context, String name, NetworkType network) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PhotoBackupWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(network)
                        .build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1L, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(
                name, ExistingWorkPolicy.KEEP, request);
    }

    /** Cancels all backup jobs. */
    public static void cancelAll(Context context) {
        WorkManager manager = WorkManager.getInstance(context);
        manager.cancelUniqueWork(NAME_RETRY);
        manager.cancelUniqueWork(NAME_UNMETERED);
        manager.cancelUniqueWork(NAME_PERIODIC);
    }

    @Override
    public Result doWork() {
        PhotoBackup backup = PhotoBackup.getInstance(getApplicationContext());
        // Only RETRY requests another run under the exponential backoff. Every other outcome of
        // runSync, failures included, returns the same result as success.
        switch (backup.runSync()) {
            case RETRY: return Result.retry();
            default:
                return Result.success();
        }
    }
}
