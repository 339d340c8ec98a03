package unnamed;

import android.util.Log;

/**
 * Usage events. This build sends none anywhere; they are logged.
 */
public abstract class Analytics {

    public static void trackScreen(String screen) {
        Log.d("fennerex", "screen " + screen);
    }

    public static void logEvent(String event) {
        Log.d("fennerex", "event " + event);
    }

    public static void logPhotoBackup(String state) {
        logEvent("photobackup_" + state);
    }
}
