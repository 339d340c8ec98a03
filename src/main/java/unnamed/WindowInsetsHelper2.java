/*
 * Returns the navigation-bars type mask from WindowInsets.Type, which exists from API 30.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class WindowInsetsHelper2 {
    public static int navigationBarsType() {
        return WindowInsets.Type.navigationBars();
    }
}
