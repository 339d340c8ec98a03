package unnamed;

import org.fennerex.base.data.photobackup.PhotoBackup;

public final class PhotoBackupRunnable2 implements Runnable {
    public final Backups.BackupJob uploadRequest;
    public final boolean force;

    public PhotoBackupRunnable2(Backups.BackupJob backupJob, boolean force) {
        this.force = force;
        this.uploadRequest = backupJob;
    }

    @Override
    public void run() {
        // Defers PhotoBackup.notifyResult with the job and force flag until run.
        PhotoBackup.notifyResult(uploadRequest, force);
    }
}
