/*
 * Acts as a one-shot timer on the main looper. Each schedule drops any queued run and posts a new
 * one 200 ms ahead, so calls within the interval push the update back instead of stacking. run
 * posts nothing itself.
 */
package org.fennerex.base.activity;

import android.os.Handler;
import android.os.Looper;

/** Calls MainScreen.updateCalculation 200 ms after each schedule, until cancelled. */
final class UpdateTimer implements Runnable {
    private static final long INTERVAL_MS = 200;
    private final MainScreen screen;
    private final Handler handler = new Handler(Looper.getMainLooper());

    UpdateTimer(MainScreen screen) {
        this.screen = screen;
    }

    void schedule() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, INTERVAL_MS);
    }

    void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Runs on the main thread, because the handler is bound to the main looper.
        screen.updateCalculation();
    }
}
