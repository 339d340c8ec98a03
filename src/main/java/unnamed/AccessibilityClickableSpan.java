/*
 * A clickable text span that forwards a tap to an accessibility node as an action, with its own
 * span id in the argument bundle. The receiving action can then tell which span in the text was
 * tapped.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final androidx.core.view.accessibility.AccessibilityNodeInfoCompat handler;
    public final int actionId;
    public final int spanId;

    public AccessibilityClickableSpan(int spanId, androidx.core.view.accessibility.AccessibilityNodeInfoCompat handler, int actionId) {
        this.spanId = spanId;
        this.handler = handler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        Bundle args = new Bundle();
        // The id travels under a fixed key, so the handler's side must read that same key.
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.handler.performAction(this.actionId, args);
    }
}
