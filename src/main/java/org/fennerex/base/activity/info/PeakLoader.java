package org.fennerex.base.activity.info;

import android.os.Handler;
import android.os.Looper;

/** While the panorama still loads, refreshes the visible peaks of the viewpoint tab every 500 ms. */
final class PeakLoader implements Runnable {
    private static final long INTERVAL_MS = 500;
    private final InfoViewpointScreen screen;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PeakLoader(InfoViewpointScreen screen) {
        this.screen = screen;
    }

    void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, INTERVAL_MS);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        screen.refreshVisiblePeaks();
    }
}
