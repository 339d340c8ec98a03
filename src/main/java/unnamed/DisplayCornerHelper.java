/*
 * Static helper that returns the display's rounded corner at the given position.
 */
package unnamed;

import android.view.Display;
import android.view.RoundedCorner;

public abstract class DisplayCornerHelper {
    public static RoundedCorner getRoundedCorner(Display display, int position) {
        return display.getRoundedCorner(position);
    }
}
