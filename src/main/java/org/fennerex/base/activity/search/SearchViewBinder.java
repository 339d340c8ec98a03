/*
 * Fills the second text line of each search result row: for the "regions" column it writes the
 * formatted elevation, then a comma and the regions when there are any.
 */
package org.fennerex.base.activity.search;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.fennerex.base.common.format.UnitFormatter;

/** Writes the second line of a search row as elevation and regions. */
final class SearchViewBinder implements SimpleCursorAdapter.ViewBinder {
    private final SearchPeakSelectionScreen screen;

    SearchViewBinder(SearchPeakSelectionScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // Returning false for every other column lets SimpleCursorAdapter bind that column itself.
        if (!"regions".equals(cursor.getColumnName(columnIndex)))
            return false;
        String regions = cursor.getString(columnIndex);
        // The elevation is read from the same cursor row, so the query must include an "elevation"
        // column or getColumnIndexOrThrow throws.
        int elevation = cursor.getInt(cursor.getColumnIndexOrThrow("elevation"));
        ((TextView) view).setText(UnitFormatter.formatMain(elevation) + (regions == null || regions.length() == 0 ? "" : ", " + regions));
        return true;
    }
}
