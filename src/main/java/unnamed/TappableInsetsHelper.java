/*
 * Sets tappable-element insets on a builder and returns it for chaining, which needs API level 29
 * or later.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class TappableInsetsHelper {
    public static WindowInsets.Builder applyTappableInsets(WindowInsets.Builder builder, Insets insets) {
        return builder.setTappableElementInsets(insets);
    }
}
