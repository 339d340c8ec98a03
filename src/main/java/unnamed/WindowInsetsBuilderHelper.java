/*
 * Forwards to WindowInsets.Builder.setStableInsets and returns the builder that the platform call
 * yields.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsBuilderHelper {
    public static WindowInsets.Builder setStableInsets(WindowInsets.Builder builder, Insets insets) {
        return builder.setStableInsets(insets);
    }
}
