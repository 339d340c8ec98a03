/*
 * Builds the viewpoint from the cursor row behind the tapped result, reading latitude, longitude,
 * name and elevation by column name. It writes them into the result intent with the all tracker
 * event name and finishes the screen with RESULT_OK.
 */
package org.fennerex.base.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import org.fennerex.base.TrackerEvent;
import org.fennerex.base.common.CoordinateText;

/** A peak picked in the search results: returned as the viewpoint (tagged all). */
final class PeakItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchPeakSelectionScreen screen;

    PeakItemClickListener(SearchPeakSelectionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter must be cursor based: the item is cast to Cursor, already positioned
        // on this row. getColumnIndexOrThrow throws IllegalArgumentException if a column is
        // missing.
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        CoordinateText p = new CoordinateText(c.getDouble(c.getColumnIndexOrThrow("latitude")), c.getDouble(c.getColumnIndexOrThrow("longitude")));
        p.setName(c.getString(c.getColumnIndexOrThrow("name")));
        p.setElevation(c.getInt(c.getColumnIndexOrThrow("elevation")));
        Intent result = new Intent();
        p.writeTo(result);
        result.putExtra("pftracker.event", TrackerEvent.all.name());
        screen.setResult(Activity.RESULT_OK, result);
        screen.finish();
    }
}
