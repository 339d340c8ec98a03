/*
 * Dialog click listener that passes its captured checked-items array, the dialog and the clicked
 * index to PhotoBackupSheet2.markFlag.
 */
package unnamed;

import android.content.DialogInterface;

public final class CheckedItemClickListener implements DialogInterface.OnClickListener {
    public final boolean[] checkedItems;

    public CheckedItemClickListener(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PhotoBackupSheet2.markFlag(this.checkedItems, dialogInterface, i);
    }
}
