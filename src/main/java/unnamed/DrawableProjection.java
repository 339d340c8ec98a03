/*
 * Static helper that returns whether a Drawable reports itself as projected.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class DrawableProjection {
    public static boolean isProjected(Drawable drawable) {
        return drawable.isProjected();
    }
}
