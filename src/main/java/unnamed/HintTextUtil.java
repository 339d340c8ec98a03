/*
 * Static helper that reports whether an accessibility node is showing hint text.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class HintTextUtil {
    public static boolean isShowingHintText(AccessibilityNodeInfo view) {
        return view.isShowingHintText();
    }
}
