/*
 * Skips the update by storing the destination and source in MainScreen's static pending fields and
 * then calling onDataReady at once, with no DataLoader in between. The path that runs after a load
 * therefore shows the viewpoint from the data already installed.
 */
package org.fennerex.base.activity;

import android.content.DialogInterface;

import org.fennerex.base.TrackerEvent;
import org.fennerex.base.common.CoordinateText;

/** Later on "newer data available": loads the destination with the data already installed. */
final class DownloadLaterListener implements DialogInterface.OnClickListener {
    private final MainScreen screen;
    private final CoordinateText destination;
    private final TrackerEvent source;

    DownloadLaterListener(MainScreen screen, CoordinateText destination, TrackerEvent source) {
        this.screen = screen;
        this.destination = destination;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainScreen.pendingViewpoint = destination;
        MainScreen.pendingSource = source;
        screen.onDataReady();
    }
}
