/*
 * Returns the tooltip text of the given accessibility node, unchanged.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class NodeTooltips {
    public static CharSequence getTooltipText(AccessibilityNodeInfo Api30Opt) {
        return Api30Opt.getTooltipText();
    }
}
