/*
 * IntConsumer that forwards each int it receives, together with the stored sheet, dialog and index
 * list, to PhotoBackupSheet2.showProgressText. It holds no state beyond those references.
 */
package unnamed;

import java.util.List;
import java.util.function.IntConsumer;

public final class PhotoSelectionConsumer implements IntConsumer {
    public final PhotoBackupSheet2 owner;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final List indexes;

    public PhotoSelectionConsumer(PhotoBackupSheet2 owner, androidx.appcompat.app.AlertDialog dialog, List list) {
        this.owner = owner;
        this.dialog = dialog;
        this.indexes = list;
    }

    @Override
    public final void accept(int i) {
        PhotoBackupSheet2.showProgressText(this.owner, this.dialog, this.indexes, i);
    }
}
