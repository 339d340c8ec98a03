/*
 * Click listener that passes each click and its view to PhotoBackupSheet2.onOpenStorageClick,
 * along with the owning sheet.
 */
package unnamed;

import android.view.View;

public final class ClickForwarder2 implements View.OnClickListener {
   public final PhotoBackupSheet2 owner;

   public ClickForwarder2(PhotoBackupSheet2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      PhotoBackupSheet2.onOpenStorageClick(this.owner, view);
   }
}
