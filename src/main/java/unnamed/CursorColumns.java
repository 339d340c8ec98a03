/*
 * Looks up column indexes on a StatementCursor by name. The options are a direct scan, a
 * delegation to StatementColumns, and a variant that reports every available column name when the
 * lookup fails. The getClass calls make null arguments throw NullPointerException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class CursorColumns {
    /**
     * Scans columns in order and returns the first index whose name equals columnName exactly, or
     * -1 when none matches, including on a cursor with zero columns.
     */
    public static final int findColumnIndex(StatementCursor cursor, String columnName) {
        cursor.getClass();
        columnName.getClass();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (CommonUtils.areEqual(columnName, cursor.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    public static final int getColumnIndex(StatementCursor cursor, String columnName) {
        cursor.getClass();
        columnName.getClass();
        return StatementColumns.columnIndexOf(cursor, columnName);
    }

    public static final int getColumnIndexOrThrow(StatementCursor cursor, String columnName) {
        cursor.getClass();
        columnName.getClass();
        int index = StatementColumns.columnIndexOf(cursor, columnName);
        if (index >= 0) {
            return index;
        }
        // The available names are gathered only on the failure path, to build the error message.
        int columnNumber = cursor.getColumnCount();
        List columns = new ArrayList(columnNumber);
        for (int i = 0; i < columnNumber; i++) {
            columns.add(cursor.getColumnName(i));
        }
        int i = 2 & 0;
        // Reports the missing column; 93 is the closing ']' of the list.
        ArgumentErrors.fail("Column '", columnName, "' does not exist. Available columns: [",
                CollectionFormatting.joinToString(columns, null, null, null, 0, null, null, 63, null), 93);
        return 0;
    }
}
