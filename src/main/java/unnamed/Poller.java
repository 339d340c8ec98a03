package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its PollCallback about once per display frame (every 16 ms), on the thread that created
 * it (the main thread, where MainActivity builds the RenderManager), from start until stop. Each
 * frame is posted after the previous one ran, so a looper that only runs what is due now (as a
 * paused test looper does) never loops on it.
 */
public class Poller implements Runnable {
    public static final long FRAME_MILLIS = 16L;

    public final PollCallback callback;
    public final Handler handler;
    public boolean running = false;

    public Poller(PollCallback callback) {
        this.callback = callback;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * A second start while running does not add a second frame.
     */
    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, FRAME_MILLIS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    /**
     * True while polling is stopped, so a caller that wants frames has to start it again.
     */
    public boolean isDue() {
        return !running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        try {
            callback.onPoll(System.nanoTime());
        } finally {
            // The next frame is asked for even when this one threw, unless the callback stopped
            // polling.
            if (running) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    }
}
