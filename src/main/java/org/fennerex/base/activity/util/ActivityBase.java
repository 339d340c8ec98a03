package org.fennerex.base.activity.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Locks the orientation for all activities extending this class
 */
public abstract class ActivityBase extends Activity {
	/**
	 * SENSOR_LANDSCAPE exists only from Gingerbread on; older devices keep their declared
	 * orientation.
	 */
	protected void onResume() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		super.onResume();
	}
}
