/*
 * Exposes the tappable-element insets of a WindowInsets object through one static call.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class InsetsHelper {

    public static Insets getTappableInsets(WindowInsets windowInsets) {
        return windowInsets.getTappableElementInsets();
    }
}
