package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state the screens ask before going online, and the end of the app's session with
 * the account backend (MainActivity.onDestroy).
 */
public final class SessionManager {
    private SessionManager() {
    }

    /** True when the active network is connected (or the state can't be read). */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /**
     * Ends the session state kept for the running activity: the server check result is forgotten,
     * so the next start checks the stored session again. The stored Parse user itself stays.
     */
    public static void end(Context context) {
        AccountService.loggedIn = false;
    }
}
