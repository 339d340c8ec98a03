package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/**

 Helper for accessing features in DisplayCutout
 */
public abstract class DisplayCutoutHelper {
    /**
     * Needs API 28 or later; returns null when the window has no cutout.
     */
    public static DisplayCutout getDisplayCutout(WindowInsets windowInsets) {
        return windowInsets.getDisplayCutout();
    }
}
