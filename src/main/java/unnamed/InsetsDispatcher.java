/*
 * Dispatches window insets down a view tree one view at a time. Each view's own insets listener
 * runs, and the insets it returns are what its children receive. dispatchInsets swaps in a
 * recording listener, dispatches, puts back a listener taken from the view tags, and recurses
 * while the result is not consumed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public abstract class InsetsDispatcher {
    public static final WindowInsets defaultInsets = androidx.core.view.WindowInsetsCompat.CONSUMED.toWindowInsets();
    public static boolean insetsApplied = false;

    // Dispatches insets through a temporary listener that records the result, restores the
    // view's listener and recurses into the children while the insets are not consumed.
    public static WindowInsets dispatchInsets(View v, WindowInsets insets) {
        Object primaryTag = v.getTag(ViewTagIds.tag_apply_insets_listener);
        Object fallbackTag = v.getTag(ViewTagIds.tag_fallback_insets_listener);
        View.OnApplyWindowInsetsListener privateListener;
        if (primaryTag instanceof View.OnApplyWindowInsetsListener) {
            privateListener = (View.OnApplyWindowInsetsListener) primaryTag;
        } else if (fallbackTag instanceof View.OnApplyWindowInsetsListener) {
            privateListener = (View.OnApplyWindowInsetsListener) fallbackTag;
        } else {
            privateListener = null;
        }

        // One-element array so the lambda can write the listener's result back; it starts as the
        // consumed default.
        WindowInsets[] newInsets = new WindowInsets[] { defaultInsets };

        View.OnApplyWindowInsetsListener finalPrivateListener = privateListener;
        v.setOnApplyWindowInsetsListener((view, viewInsets) -> applyListenerInsets(newInsets, finalPrivateListener, view, viewInsets));

        v.dispatchApplyWindowInsets(insets);

        // A listener stored under the restore tag takes precedence over the one found above when
        // the listener is put back.
        Object hiddenListener = v.getTag(ViewTagIds.tag_restore_insets_listener);
        if (hiddenListener instanceof View.OnApplyWindowInsetsListener) {
            v.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) hiddenListener);
        } else {
            v.setOnApplyWindowInsetsListener(privateListener);
        }

        // Recursively dispatch to children
        if (newInsets[0] != null && !newInsets[0].isConsumed() && v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                dispatchInsets(group.getChildAt(i), newInsets[0]);
            }
        }
        return newInsets[0] != null ? newInsets[0] : defaultInsets;
    }

    public static boolean isTransitionGroup(ViewGroup host) {
        return host.isTransitionGroup();
    }

    /**
     * Records what the tagged listener, or else the view's own onApplyWindowInsets, returns. The
     * framework is handed back the consumed default, so the real result reaches the children only
     * through the array.
     */
    public static WindowInsets applyListenerInsets(WindowInsets[] result, View.OnApplyWindowInsetsListener listener, View v, WindowInsets insets) {
        result[0] = listener != null ? listener.onApplyWindowInsets(v, insets) : v.onApplyWindowInsets(insets);
        return defaultInsets;
    }
}
