package unnamed;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/**
 * From API 33 the window is laid out edge to edge; WindowInsetsHelper.applyEdgeInsets pads the
 * drawer for the system bars.
 */
public abstract class ApiWorkaround {

    public static void apply(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
