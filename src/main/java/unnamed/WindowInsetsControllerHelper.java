/*
 * Returns the Window's WindowInsetsController as the platform getter gives it.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class WindowInsetsControllerHelper {
    public static WindowInsetsController getInsetsController(Window window) {
        return window.getInsetsController();
    }
}
