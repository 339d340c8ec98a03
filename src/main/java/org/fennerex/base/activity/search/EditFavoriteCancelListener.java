/*
 * Closes the rename dialog with cancel. The favourite and the stored list stay as they were, and
 * any cancel listener set on the dialog still runs.
 */
package org.fennerex.base.activity.search;

import android.content.DialogInterface;

/** Cancel of the rename dialog: changes nothing. */
final class EditFavoriteCancelListener implements DialogInterface.OnClickListener {
    private final SearchFavoritesScreen screen;

    EditFavoriteCancelListener(SearchFavoritesScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
