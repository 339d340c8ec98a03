/*
 * Forwards a backup controller result to the sheet's static dismissal handler, together with the
 * stored sheet, dialog and selection array; the array is held by reference, so later edits to it
 * are seen.
 */
package unnamed;

public final class DialogSelectionCallback implements BackupController.Callback {
   public final PhotoBackupSheet2 sheet;
   public final androidx.appcompat.app.AlertDialog dialog;
   public final boolean[] selections;

   public DialogSelectionCallback(PhotoBackupSheet2 sheet, androidx.appcompat.app.AlertDialog dialog, boolean[] selections) {
      this.sheet = sheet;
      this.dialog = dialog;
      this.selections = selections;
   }

   @Override
   public final void onResult(boolean confirmed) {
      PhotoBackupSheet2.onDialogDismissed(this.sheet, this.dialog, this.selections, confirmed);
   }
}
