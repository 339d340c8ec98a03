/*
 * Registers lifecycle callbacks on one Activity, rather than on the whole Application, through a
 * static helper.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public abstract class ActivityLifecycles {
    public static void registerCallbacks(Activity activity, Application.ActivityLifecycleCallbacks callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }
}
