/*
 * Posts itself once to a main-thread Handler; start and cancel both remove any queued posting of
 * this same Runnable first, so at most one autoClose call is ever waiting.
 */
package org.fennerex.base.activity;

import android.os.Handler;
import android.os.Looper;

/** Calls GpsLocationDialog.autoClose 2 s after each start, until cancelled. */
final class AutoCloseTask implements Runnable {
    private static final long DELAY_MS = 2000;
    private final GpsLocationDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());

    AutoCloseTask(GpsLocationDialog dialog) {
        this.dialog = dialog;
    }

    void start() {
        // Removing before posting makes a second start push the deadline back to a full 2 s
        // instead of queuing another call.
        handler.removeCallbacks(this);
        handler.postDelayed(this, DELAY_MS);
    }

    void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        dialog.autoClose();
    }
}
