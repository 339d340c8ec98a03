/*
 * Runnable that asks the given PhotoBackup to request a sync each time it runs.
 */
package unnamed;

import org.fennerex.base.data.photobackup.PhotoBackup;

public final class PhotoBackupRunnable3 implements Runnable {
   public final PhotoBackup backup;

   public PhotoBackupRunnable3(PhotoBackup backup) {
      this.backup = backup;
   }

   @Override
   public final void run() {
      this.backup.requestSync();
   }
}
