/*
 * Runnable that hands its captured backup job to the photo backup manager's reportFailure when it
 * runs.
 */
package unnamed;

public final class PhotoBackupRunnable implements Runnable {
    public final BackupController.BackupJob job;

    public PhotoBackupRunnable(BackupController.BackupJob job) {
        this.job = job;
    }

    @Override
    public final void run() {
        org.fennerex.base.data.photobackup.PhotoBackupManager.reportFailure(this.job);
    }
}
