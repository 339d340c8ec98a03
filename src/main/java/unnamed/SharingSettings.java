package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The training share mode ("off", "ask" or "always") as last chosen on the Java side, kept in the
 * app's "trainingshare" preferences once init has run. The native engine holds the mode in force.
 */
public final class SharingSettings {
    public static final String PREFS_NAME = "trainingshare";
    public static final String KEY_MODE = "mode";

    private static SharedPreferences prefs;
    private static String mode;

    private SharingSettings() {
    }

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (mode == null) {
            mode = prefs.getString(KEY_MODE, null);
        }
    }

    public static synchronized void setMode(String value) {
        mode = value;
        if (prefs != null) {
            prefs.edit().putString(KEY_MODE, value).apply();
        }
    }

    /** Null until a mode was chosen. */
    public static synchronized String getMode() {
        return mode;
    }
}
