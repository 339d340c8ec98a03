/*
 * Captures a backup job and a progress value and, when run, reports that value to the job's
 * onProgress.
 */
package unnamed;

public final class PhotoBackupRunnable4 implements Runnable {
    public final BackupController.BackupJob job;
    public final double progress;

    public PhotoBackupRunnable4(BackupController.BackupJob backupJob, double d) {
        this.job = backupJob;
        this.progress = d;
    }

    @Override
    public final void run() {
        this.job.onProgress(this.progress);
    }
}
