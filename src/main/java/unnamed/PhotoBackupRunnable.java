package unnamed;

/**
 * Runnable that reports the held backup job as failed.
 */
public final class PhotoBackupRunnable implements Runnable {
    public final PhotoBackups.BackupJob job;

    public PhotoBackupRunnable(PhotoBackups.BackupJob job) {
        this.job = job;
    }

    @Override
    public final void run() {
        org.fennerex.base.data.photobackup.PhotoBackupManager.reportFailure(this.job);
    }
}
