package org.fennerex.base.activity.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs a delayed peak search (message 0, the query text as obj) on the main thread. */
final class SearchHandler extends Handler {
    private final SearchPeakSelectionScreen screen;

    SearchHandler(SearchPeakSelectionScreen screen) {
        super(Looper.getMainLooper());
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj instanceof String && !screen.isDestroyed())
            screen.filterSearch((String) msg.obj);
    }
}
