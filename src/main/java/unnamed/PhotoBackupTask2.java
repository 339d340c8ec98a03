/*
 * Runnable that defers a photo backup; when run, it passes the stored backup, photo list and
 * completion runnable to PhotoBackup.backupPhotos.
 */
package unnamed;

import org.fennerex.base.data.photobackup.PhotoBackup;

import java.util.List;

public final class PhotoBackupTask2 implements Runnable {
    public final PhotoBackup backup;
    public final List photos;
    public final Runnable onDone;

    public PhotoBackupTask2(PhotoBackup backup, List list, Runnable runnable) {
        this.backup = backup;
        this.photos = list;
        this.onDone = runnable;
    }

    @Override
    public final void run() {
        // The list reference is kept as given, so changes made to it before run are seen here.
        PhotoBackup.backupPhotos(this.backup, this.photos, this.onDone);
    }
}
