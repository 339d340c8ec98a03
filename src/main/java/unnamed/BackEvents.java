/*
 * Static helper that reads the progress of a back gesture from a BackEvent.
 */
package unnamed;

import android.window.BackEvent;

public abstract class BackEvents {
    public static float getProgress(final BackEvent backEvent) {
        return backEvent.getProgress();
    }
}
