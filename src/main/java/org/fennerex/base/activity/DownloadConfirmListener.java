/*
 * Picks no single area. It stores the destination and source in MainScreen's static pending
 * fields, then asks the DataLoader to load the whole given area list, passing true as the second
 * argument.
 */
package org.fennerex.base.activity;

import android.content.DialogInterface;

import org.fennerex.base.TrackerEvent;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.model.AreaList;

/**
 * OK on "newer data available": loads the installed areas again; the destination waits as the
 * pending viewpoint until MainScreen.onDataReady loads it.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final MainScreen screen;
    private final CoordinateText destination;
    private final TrackerEvent source;
    private final DataLoader dataLoader;
    private final AreaList areaList;

    DownloadConfirmListener(MainScreen screen, CoordinateText destination, TrackerEvent source, DataLoader dataLoader, AreaList areaList) {
        this.screen = screen;
        this.destination = destination;
        this.source = source;
        this.dataLoader = dataLoader;
        this.areaList = areaList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before the load starts, so the reload finds them when it finishes; any earlier
        // pending viewpoint is overwritten.
        MainScreen.pendingViewpoint = destination;
        MainScreen.pendingSource = source;
        dataLoader.load(areaList, true);
    }
}
