/*
 * Runnable that, when run, passes its captured TextInputLayout to a static TextInputLayout method.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutRunnable implements Runnable {
    public final TextInputLayout layout;

    public TextInputLayoutRunnable(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        TextInputLayout.a(this.layout);
    }
}
