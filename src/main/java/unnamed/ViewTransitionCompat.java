/*
 * Passes a visibility value to View.setTransitionVisibility for the given view.
 */
package unnamed;

import android.view.View;

public abstract class ViewTransitionCompat {
    public static void applyTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }
}
