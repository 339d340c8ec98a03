package unnamed;

import android.content.pm.PackageManager;

/**

 Helper for accessing features in Instant App
 */
public abstract class InstantAppHelper {
    /**
     * The no-argument isInstantApp() needs API 26 or later.
     */
    public static boolean isInstantApp(PackageManager obj) {
        return obj.isInstantApp();
    }
}
