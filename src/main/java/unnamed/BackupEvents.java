package unnamed;

import android.util.Log;

/** Photo backup events (sign-in outcomes, prompt answers), logged and sent to analytics. */
public abstract class BackupEvents {
    public static void log(String event) {
        Log.i("fennerex", "photobackup event: " + event);
        Analytics.logPhotoBackup(event);
    }

    /** Answer to a backup prompt shown at "where" (capture, browser). */
    public static void logPrompt(String where, boolean accepted) {
        log("prompt_" + where + (accepted ? "_enable" : "_notnow"));
    }
}
