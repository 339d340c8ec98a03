/*
 * Forwards to ConnectivityManager.isActiveNetworkMetered and returns whether the active network is
 * metered.
 */
package unnamed;

import android.net.ConnectivityManager;

public abstract class ConnectivityUtils {
    public static boolean isActiveNetworkMetered(ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }
}
