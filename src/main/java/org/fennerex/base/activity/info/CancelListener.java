/*
 * Closes the question with cancel rather than dismiss, so any cancel listener on the dialog fires
 * as well.
 */
package org.fennerex.base.activity.info;

import android.content.DialogInterface;

/** No on "remove this area?": closes the question. */
final class CancelListener implements DialogInterface.OnClickListener {
    private final InfoCoverageScreen screen;

    CancelListener(InfoCoverageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
