/*
 * Holds a MaterialButton and, when run, passes it to MaterialButton.d, so that call can be
 * deferred through any Runnable-based scheduler.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class ButtonUpdater implements Runnable {
    public final MaterialButton button;

    public ButtonUpdater(MaterialButton materialButton0) {
        this.button = materialButton0;
    }

    @Override
    public final void run() {
        MaterialButton.d(this.button);
    }
}
