package unnamed;

import android.os.SystemClock;

/**
 * Measures elapsed time on the monotonic clock. reset stops it and clears the time.
 */
public class Stopwatch {
    public long startTime;
    public long elapsed;
    public boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        elapsed = 0;
        running = true;
    }

    public void stop() {
        if (running) {
            elapsed = SystemClock.elapsedRealtime() - startTime;
            running = false;
        }
    }

    public void reset() {
        running = false;
        elapsed = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /** While running, the time since start; after stop, the time it ran. */
    public double elapsedSeconds() {
        long millis = running ? SystemClock.elapsedRealtime() - startTime : elapsed;
        return millis / 1000.0;
    }
}
