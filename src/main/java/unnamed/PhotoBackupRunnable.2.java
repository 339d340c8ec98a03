package unnamed;

import org.fennerex.base.data.photobackup.PhotoBackup;

/**
 * Runs PhotoBackup.downloadInBackground with the stored arguments. The files array is held by
 * reference, so later changes to it are seen when this runs.
 */
public final class PhotoBackupRunnable implements Runnable {
   public final PhotoBackup backup;
   public final String name;
   public final BackupItem[] files;
   public final BackupController.BackupJob callback;

   public PhotoBackupRunnable(PhotoBackup backup, String name, BackupItem[] files, BackupController.BackupJob callback) {
      this.backup = backup;
      this.name = name;
      this.files = files;
      this.callback = callback;
   }

   @Override
   public final void run() {
      PhotoBackup.downloadInBackground(this.backup, this.name, this.files, this.callback);
   }
}
