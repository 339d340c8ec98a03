/*
 * Reports whether the given object is a ColorStateListDrawable.
 */
package unnamed;

import android.graphics.drawable.ColorStateListDrawable;

public abstract class o10 {
    public static boolean a(Object drawable) {
        return drawable instanceof ColorStateListDrawable;
    }
}
