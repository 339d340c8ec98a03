package org.fennerex.base.activity.info;

import android.widget.Toast;

import org.fennerex.base.data.DownloadManager;
import org.fennerex.base.data.area.DownloadRequest;

/** End of the area information download of a coverage screen: redraws it, or reports failure. */
final class ProgressListener implements DownloadManager.Listener {
    private final InfoCoverageScreen screen;

    ProgressListener(InfoCoverageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDownloadFinished(DownloadRequest request, boolean succeeded) {
        if (screen.isFinishing() || screen.isDestroyed())
            return;
        if (!succeeded)
            Toast.makeText(screen.getApplicationContext(), "Download failed: " + request.title, Toast.LENGTH_SHORT).show();
        screen.refresh();
    }
}
