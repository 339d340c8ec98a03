/*
 * Captures an activity and its back-press dispatcher so that a later run passes both to the
 * activity's static method z, wherever a Runnable is expected.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

/** Runs {@link ComponentActivity#z} with its captured arguments. */
public final class BackPressedRunnable implements Runnable {
    public final ComponentActivity activity;
    public final OnBackPressedDispatcher dispatcher;

    public BackPressedRunnable(ComponentActivity activity, OnBackPressedDispatcher dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        ComponentActivity.z(activity, dispatcher);
    }
}
