/*
 * Runnable holding a button and a drawable; each run passes the same pair to MaterialButton.e.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonDrawableUpdater implements Runnable {
    public final MaterialButton button;
    public final Drawable drawable;

    public MaterialButtonDrawableUpdater(MaterialButton button, Drawable drawable) {
        this.button = button;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        MaterialButton.e(this.button, this.drawable);
    }
}
