/*
 * Raw Comparator that orders backup items by delegating to PhotoBackup.compareByDate. Both
 * arguments must be BackupItem instances, or the casts throw.
 */
package unnamed;

import java.util.Comparator;

import org.fennerex.base.data.photobackup.PhotoBackup;
import org.fennerex.base.data.photobackup.PhotoBackupManager;

public final class BackupItemComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return PhotoBackup.compareByDate((PhotoBackupManager.BackupItem)first, (PhotoBackupManager.BackupItem)second);
   }
}
