package unnamed;

import android.util.Log;

/**
 * The app's error log. Everything goes to logcat under the app's tag.
 */
public abstract class ErrorLogger {

    public static void error(Throwable e) {
        Log.e("fennerex", "error", e);
    }

    public static void info(String message) {
        Log.i("fennerex", message);
    }

    public static void logException(Throwable e) {
        Log.w("fennerex", "exception", e);
    }
}
