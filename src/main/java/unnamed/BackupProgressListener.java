/*
 * Adapts backup progress callbacks to a dialog. Each onProgress call forwards the current and
 * total counts, together with the stored dialog and context, to
 * PhotoBackupSheet2.showTransferProgress.
 */
package unnamed;

import android.content.Context;

import org.fennerex.base.data.photobackup.PhotoBackupManager;

public final class BackupProgressListener implements PhotoBackupManager.ProgressListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final Context context;

    public BackupProgressListener(androidx.appcompat.app.AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onProgress(int current, int total) {
        PhotoBackupSheet2.showTransferProgress(this.dialog, this.context, current, total);
    }
}
