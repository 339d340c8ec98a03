/*
 * Wraps one backup call as a Runnable so it can be handed to an executor or thread.
 */
package unnamed;

import java.util.List;

import org.fennerex.base.data.photobackup.PhotoBackupUploader;

public final class PhotoBackupTask implements Runnable {
    public final PhotoBackupUploader photoBackup;
    public final List files;
    public final Runnable onDone;

    public PhotoBackupTask(PhotoBackupUploader photoBackup, List files, Runnable onDone) {
        this.photoBackup = photoBackup;
        this.files = files;
        this.onDone = onDone;
    }

    public final void run() {
        // Passes the uploader, file list and completion callback captured at construction straight
        // to runBackup.
        PhotoBackupUploader.runBackup(this.photoBackup, this.files, this.onDone);
    }
}
