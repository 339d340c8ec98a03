/*
 * Sets a tooltip on a checkable image button through the View tooltip API.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public abstract class TooltipHelper {
    public static void setTooltip(CheckableImageButton checkableImageButton, CharSequence tooltip) {
        checkableImageButton.setTooltipText(tooltip);
    }
}
