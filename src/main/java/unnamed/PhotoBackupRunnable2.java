/*
 * Runnable that, when run, calls onDone on the held backup job with the force flag given at
 * construction.
 */
package unnamed;

public final class PhotoBackupRunnable2 implements Runnable {
    public final BackupController.BackupJob uploadRequest;
    public final boolean force;

    public PhotoBackupRunnable2(BackupController.BackupJob backupJob, boolean force) {
        this.force = force;
        this.uploadRequest = backupJob;
    }

    @Override
    public void run() {
        uploadRequest.onDone(force);
    }
}
