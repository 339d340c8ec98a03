/*
 * Reads the current connectivity picture from a ConnectivityManager and packs it into a
 * NetworkState, and creates the NetworkStateMonitor that tracks changes. Each platform query here
 * that can throw SecurityException is caught and logged, so callers get a fallback value instead
 * of an exception.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public abstract class NetworkStateUtils {
    public static final String TAG;

    static {
        TAG = Logs.tagFor("NetworkStateTracker");
    }

    public static final NetworkMonitor createNetworkMonitor(Context context, TaskExecutor executor) {
        return new NetworkStateMonitor(context, executor);
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * The initial flag goes into the result unchanged. Connected and not-roaming both need a
     * non-null active network, while validated and metered come from separate queries.
     */
    public static final NetworkState getNetworkState(ConnectivityManager manager, boolean initial) {
        try {
            NetworkInfo active = manager.getActiveNetworkInfo();
            boolean isConnected = active != null && active.isConnected();
            boolean isValidated = isNetworkValidated(manager);
            boolean isMetered = ConnectivityUtils.isMetered(manager);
            // Without an active network this is reported as roaming
            boolean isNotRoaming = active != null && !active.isRoaming();
            return new NetworkState(isConnected, isValidated, isMetered, isNotRoaming, initial);
        } catch (SecurityException e) {
            Logs.get().warn(TAG, "Unable to get active network state", e);
            // Fallback when the query is denied: not connected, not validated, not metered and not
            // roaming.
            return new NetworkState(false, false, false, true, initial);
        }
    }

    public static final boolean isNetworkValidated(ConnectivityManager manager) {
        try {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            // A missing active network or missing capabilities yields false rather than an
            // exception; otherwise the answer is whether capability 16 is present.
            return capabilities != null && capabilities.hasCapability(16);
        } catch (SecurityException e) {
            Logs.get().warn(TAG, "Unable to validate active network", e);
            return false;
        }
    }
}
