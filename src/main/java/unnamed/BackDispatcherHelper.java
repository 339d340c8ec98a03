package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherHelper {
    /**
     * OnBackInvokedDispatcher exists only from API 33 onward.
     */
    public static OnBackInvokedDispatcher getBackInvokedDispatcher(DispatcherHost obj) {
        return obj.getOnBackInvokedDispatcher();
    }
}
