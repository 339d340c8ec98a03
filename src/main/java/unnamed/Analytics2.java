package unnamed;

import android.app.Activity;

/**
 * The activity's usage-event session. This build sends no events.
 */
public class Analytics2 {
    public final Activity activity;

    public Analytics2(Activity activity) {
        this.activity = activity;
    }
}
