/*
 * Wraps View.setWindowInsetsAnimationCallback in a static method marked DoNotInline, keeping the
 * platform call in its own method.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsetsAnimation;

import androidx.annotation.DoNotInline;

public abstract class InsetsCompat {
    @DoNotInline
    public static void setInsetsAnimationCallback(
            View view, WindowInsetsAnimation.Callback callback) {
        view.setWindowInsetsAnimationCallback(callback);
    }
}
