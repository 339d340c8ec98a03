/*
 * Launches the stored intent for a result through the host with request code 2; a null intent
 * makes launch do nothing.
 */
package unnamed;

import android.content.Intent;

public final class ActivityLaunchTask extends LaunchAction {
    public final Intent intent;
    public final ActivityHost activity;

    public ActivityLaunchTask(Intent intent, ActivityHost activity, int i) {
        super();
        this.intent = intent;
        this.activity = activity;
    }

    @Override 
    public final void launch() {
        Intent intent = this.intent;
        if (intent != null) {
            activity.startActivityForResult(intent, 2);
        }
    }
}
