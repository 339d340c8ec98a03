package org.fennerex.base.data.photobackup;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import unnamed.b70;
import unnamed.c70;
import unnamed.cb;
import unnamed.i31;
import unnamed.jm2;
import unnamed.jo;
import unnamed.r61;
import unnamed.zb1;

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
        zb1 request = new zb1.a(
                PhotoBackupWorker.class, 12L, TimeUnit.HOURS)
                .i(new jo.a()
                        .b(i31.CONNECTED).a())
                .a();
        // With KEEP, calling this again leaves the pending periodic job and its 12-hour schedule
        // alone instead of restarting the period.
        jm2.g(context).d(
                NAME_PERIODIC, b70.KEEP, request);
    }

    /** Enqueues a backup that waits for an unmetered network. */
    public static void enqueueUnmetered(Context context) {
        enqueueBackup(context, NAME_UNMETERED, i31.UNMETERED);
    }

    /** Enqueues a backup that waits for any network connection. */
    public static void enqueueRetry(Context context) {
        // This job has its own name, so a retry job and an unmetered job can be pending at the
        // same time. A second call under the same name while one is pending is dropped.
        enqueueBackup(context, NAME_RETRY, i31.CONNECTED);
    }

    /** Enqueues a unique one-time backup (an existing one is kept) with exponential 1-minute backoff. */
    public static void enqueueBackup(Context context, String name, i31 network) {
        r61 request = new r61.a(PhotoBackupWorker.class)
                .i(new jo.a()
                        .b(network)
                        .a())
                .h(cb.EXPONENTIAL, 1L, TimeUnit.MINUTES)
                .a();
        jm2.g(context).e(
                name, c70.KEEP, request);
    }

    /** Cancels all backup jobs. */
    public static void cancelAll(Context context) {
        jm2 manager = jm2.g(context);
        manager.a(NAME_RETRY);
        manager.a(NAME_UNMETERED);
        manager.a(NAME_PERIODIC);
    }

    @Override
    public androidx.work.d.a p() {
        PhotoBackup backup = PhotoBackup.getInstance(a());
        // Only RETRY requests another run under the exponential backoff. Every other outcome of
        // runSync, failures included, returns the same result as success.
        switch (backup.runSync()) {
            case RETRY: return androidx.work.d.a.b();
            default:
                return androidx.work.d.a.c();
        }
    }
}
