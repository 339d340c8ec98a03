/*
 * Sets the mandatory system gesture insets on a WindowInsets builder and returns that builder for
 * chaining.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper3 {
    public static WindowInsets.Builder setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        return builder.setMandatorySystemGestureInsets(insets);
    }
}
