package org.fennerex.base.activity;

import android.view.View;

/** Close button of a popup dialog: frees what the dialog holds, then dismisses it. */
final class CloseClickListener implements View.OnClickListener {
    private final PopupDialogBase dialog;

    CloseClickListener(PopupDialogBase dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.release();
        dialog.dismiss();
    }
}
