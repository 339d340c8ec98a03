/*
 * Reports whether the device has a usable network by reading ConnectivityManager's active network.
 * The permission and the brand are checked once in the constructor, so an instance does not see
 * later permission changes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkConnectivityChecker implements NetworkStatus {
    public final ConnectivityManager connectivityManager;
    public final boolean isAndroidX86;
    public final boolean hasNetworkPermission;

    public NetworkConnectivityChecker(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is a case-insensitive match on the exact brand string, and any other brand leaves
        // the Ethernet exception off.
        isAndroidX86 = "Android-x86".equalsIgnoreCase(Build.BRAND);
        hasNetworkPermission =context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 연결 유무 체크
     */
    @Override
    public boolean isNetworkAvailable() {
        // Without the permission the state cannot be read, so assume connected
        if (!hasNetworkPermission) {
            return true;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // This is reached only when the permission is held, and a null active network counts as
        // offline.
        if (activeNetwork == null) {
            return false;
        }

        // Check the connection availability status
        if (activeNetwork.isConnected()) {
            return true;
        }

        // Restore "connected" state for Android-x86 if appropriate
        if (isAndroidX86 && activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }

        return false;
    }
}
