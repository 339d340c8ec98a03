package org.fennerex.base.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A peak picked in the visible-peaks list: result 202 with its entry id ("metadataentry.id"), set
 * on the info screen when hosted, which then closes so the main screen shows the peak.
 */
final class PeakItemClickListener implements AdapterView.OnItemClickListener {
    private final InfoViewpointScreen screen;

    PeakItemClickListener(InfoViewpointScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (screen.peakListController == null)
            return;
        Intent data = new Intent();
        data.putExtra("metadataentry.id", screen.peakListController.getEntryId(position));
        Activity target = screen.getParent() == null ? screen : screen.getParent();
        target.setResult(202, data);
        screen.dismissPopups();
        target.finish();
    }
}
