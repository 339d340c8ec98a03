package unnamed;

import android.view.WindowInsets;

import androidx.annotation.DoNotInline;

import java.util.List;

/**
 * Utility for obtaining the bounding rectangles of insets regardless of their visibility.
 */
public abstract class InsetsHelper2 {
    /**
     * Kept out of line so this API 35 call stays in its own method.
     */
    @DoNotInline
    public static List getBoundingRects(WindowInsets insets, int type) {
        return insets.getBoundingRectsIgnoringVisibility(type);
    }
}
