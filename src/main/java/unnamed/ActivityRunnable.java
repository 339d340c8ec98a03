/*
 * Wraps a ComponentActivity so that running this Runnable passes it to the static method
 * ComponentActivity.I.
 */
package unnamed;

import androidx.activity.ComponentActivity;

public final class ActivityRunnable implements Runnable {
    public final ComponentActivity activity;

    public ActivityRunnable(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ComponentActivity.I(this.activity);
    }
}
