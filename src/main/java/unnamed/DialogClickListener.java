/*
 * Forwards a dialog button click, with the dialog and the clicked index, to
 * PhotoBrowserFragment.connectDriveAndOpen for the stored activity.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PhotoBrowserFragment.connectDriveAndOpen(this.activity, dialogInterface, i);
    }
}
