/*
 * Dialog click listener that passes its captured checked-items array and Context, with the dialog
 * and the clicked index, to PhotoBackupSheet2.markAndClearCache.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public final class MultiChoiceClickListener implements DialogInterface.OnClickListener {
    public final boolean[] checkedItems;
    public final Context context;

    public MultiChoiceClickListener(boolean[] checkedItems, Context context) {
        this.checkedItems = checkedItems;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PhotoBackupSheet2.markAndClearCache(this.checkedItems, this.context, dialogInterface, i);
    }
}
