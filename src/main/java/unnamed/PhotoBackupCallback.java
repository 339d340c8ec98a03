/*
 * Adapts PhotoBackup.finishDownload to PhotoBackup's per-item action interface by binding a
 * backup, a shared AtomicBoolean and an id array, which are passed on unchanged for every item.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fennerex.base.data.photobackup.PhotoBackup;

public final class PhotoBackupCallback implements PhotoBackup.ItemAction {
    public final PhotoBackup backup;
    public final AtomicBoolean cancelled;
    public final long[] ids;

    public PhotoBackupCallback(PhotoBackup photoBackup, AtomicBoolean cancelled, long[] ids) {
        this.backup = photoBackup;
        this.cancelled = cancelled;
        this.ids = ids;
    }

    @Override
    public final void run(Object obj) throws IOException {
        // The item must be a PhotoBackup.PendingDownload; any other type fails with
        // ClassCastException before finishDownload runs.
        PhotoBackup.finishDownload(this.backup, this.cancelled, this.ids, (PhotoBackup.PendingDownload) obj);
    }
}
