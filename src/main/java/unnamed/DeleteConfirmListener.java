/*
 * Passes the confirming click, with its dialog interface and button index, to
 * TrainingShareDialog.onDeleteConfirmed for the share sheet it holds.
 */
package unnamed;

import android.content.DialogInterface;

/** The confirming button of the delete-data question. */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TrainingShareDialog dialog;

    public DeleteConfirmListener(TrainingShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        TrainingShareDialog.onDeleteConfirmed(dialog, dialogInterface, which);
    }
}
