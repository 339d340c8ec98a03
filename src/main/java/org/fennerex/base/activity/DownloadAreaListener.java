/*
 * Handles the download in two stages. If the area information is not on disk yet, onClick starts a
 * DownloadManager for it with this object as its listener, and onDownloadFinished carries on.
 * Otherwise onClick goes straight to loadArea. loadArea finds the installed-list area that holds
 * the destination, stores the destination and source in MainScreen's static pending fields, and
 * hands the area to the DataLoader.
 */
package org.fennerex.base.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.DownloadManager;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.data.area.DownloadRequest;
import org.fennerex.base.model.AvailableAreaList;
import org.fennerex.base.model.DataArea;

/**
 * OK on "download the area?": fetches the area information when it is missing, then installs the
 * area holding the destination; the destination waits as the pending viewpoint until
 * MainScreen.onDataReady loads it. A point outside every offered area is reported out of range.
 */
final class DownloadAreaListener implements DialogInterface.OnClickListener, DownloadManager.Listener {
    private final MainScreen screen;
    private final CoordinateText destination;
    private final TrackerEvent source;
    private final DataLoader dataLoader;

    DownloadAreaListener(MainScreen screen, CoordinateText destination, TrackerEvent source, DataLoader dataLoader) {
        this.screen = screen;
        this.destination = destination;
        this.source = source;
        this.dataLoader = dataLoader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // findArea reads the area information from the data directory, so that information is
        // fetched first when it is missing, and loadArea then runs from onDownloadFinished.
        if (AreaSettings.hasAreaData())
            loadArea();
        else
            new DownloadManager(screen, this, AreaSettings.getDownloadDir()).start(new DownloadRequest(
                    screen.getString(R.string.download_areainformation), AreaSettings.getIndexUrl(), AreaSettings.getDataDir(), -1L, false, false, ""));
    }

    @Override
    public void onDownloadFinished(DownloadRequest request, boolean succeeded) {
        // A failed download never reaches loadArea, so no pending viewpoint is set and MainScreen
        // only reports the failure.
        if (succeeded)
            loadArea();
        else
            screen.onDownloadFailed();
    }

    private void loadArea() {
        DataArea area = new AvailableAreaList(AreaSettings.getDataDir()).findArea(destination);
        // A null area means no offered area holds the destination: a toast names it, and nothing
        // is loaded or made pending.
        if (area == null) {
            Toast.makeText(screen.getApplicationContext(), screen.getString(R.string.out_of_range) + "\n(" + destination.getName() + ")", Toast.LENGTH_SHORT).show();
            return;
        }
        // These are set before the load starts, so they are in place when onDataReady picks them
        // up; they replace any earlier pending viewpoint.
        MainScreen.pendingViewpoint = destination;
        MainScreen.pendingSource = source;
        dataLoader.load(area);
    }
}
