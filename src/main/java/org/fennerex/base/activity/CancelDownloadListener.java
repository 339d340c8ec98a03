package org.fennerex.base.activity;

import android.content.DialogInterface;
import android.util.Log;

import org.fennerex.base.TrackerEvent;

/** Cancel on "download the area?": nothing is loaded; the panorama stays as it was. */
final class CancelDownloadListener implements DialogInterface.OnClickListener {
    private final MainScreen screen;
    private final TrackerEvent source;

    CancelDownloadListener(MainScreen screen, TrackerEvent source) {
        this.screen = screen;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("summitview", "Area download declined (" + source.name() + ")");
        dialog.dismiss();
    }
}
