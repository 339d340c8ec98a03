/*
 * Turns the tapped nearby-peak record into a CoordinateText and writes it into the result intent
 * with the nearby tracker event name under "pftracker.event". It then sets RESULT_OK and closes
 * the screen, so the caller receives the peak.
 */
package org.fennerex.base.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.fennerex.base.TrackerEvent;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.PeakRecordStore;

/** A nearby peak picked: returned as the viewpoint (tagged nearby). */
final class NearbyItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchNearbyPeaksScreen screen;

    NearbyItemClickListener(SearchNearbyPeaksScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the screen's nearbyAdapter, so the list must be backed by that
        // adapter.
        PeakRecordStore.PeakRecord r = screen.nearbyAdapter.getItem(position);
        CoordinateText c = r.toCoordinateText();
        Intent result = new Intent();
        c.writeTo(result);
        result.putExtra("pftracker.event", TrackerEvent.nearby.name());
        screen.setResult(Activity.RESULT_OK, result);
        screen.finish();
    }
}
