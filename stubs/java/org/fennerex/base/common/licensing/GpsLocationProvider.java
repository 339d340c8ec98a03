/*
 * Stand-in for the licence service of the older main screen (MainScreen.createLocationProvider):
 * the service cannot be asked here, so it always refuses. A check is always required; request()
 * answers on the main thread with MainScreen's dialog 10000 (unlicensed), or 10001 (no internet
 * connection) when the device is offline. Nothing ever stores a licence.
 */
package org.fennerex.base.common.licensing;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class GpsLocationProvider implements LocationProvider {
    public static final int DIALOG_UNLICENSED = 10000;
    public static final int DIALOG_NO_INTERNET = 10001;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public GpsLocationProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void request() {
        final int dialog = isOnline() ? DIALOG_UNLICENSED : DIALOG_NO_INTERNET;
        pending = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    activity.showDialog(dialog);
            }
        };
        handler.post(pending);
    }

    @SuppressWarnings("deprecation")
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void destroy() {
        if (pending != null)
            handler.removeCallbacks(pending);
    }
}
