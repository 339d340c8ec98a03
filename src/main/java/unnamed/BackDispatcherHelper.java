/*
 * Static wrapper that returns the activity's OnBackInvokedDispatcher, which receives
 * back-navigation callbacks.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherHelper {
    public static OnBackInvokedDispatcher getBackInvokedDispatcher(android.app.Activity obj) {
        return obj.getOnBackInvokedDispatcher();
    }
}
