/*
 * Holds one mutable Cursor reference, which starts out null.
 */
package unnamed;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder(byte[] data) {
    }
}
