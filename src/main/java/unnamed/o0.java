/*
 * Sets or clears the heading flag on an accessibility node through setHeading.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class o0 {
    public static void a(AccessibilityNodeInfo event, boolean enabled) {
        event.setHeading(enabled);
    }
}
