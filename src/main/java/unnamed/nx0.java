/*
 * Runnable that holds a MaterialButton and a Runnable and passes both to MaterialButton.g when it
 * runs.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class nx0 implements Runnable {
    public final MaterialButton f;
    public final Runnable g;

    public nx0(MaterialButton button, Runnable action) {
        this.f = button;
        this.g = action;
    }

    @Override
    public final void run() {
        MaterialButton.g(this.f, this.g);
    }
}
