/*
 * Static helpers that resolve resources for a Context. Color state lists go through ContextCompat,
 * and drawables go through appcompat's ResourceManagerInternal. The class is abstract and has only
 * static methods.
 */
package unnamed;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public abstract class ResourceCompat {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Drawables come from appcompat's shared ResourceManagerInternal instance.
     */
    public static Drawable getDrawable(Context context, int resId) {
        ResourceManagerInternal manager = ResourceManagerInternal.get();
        return manager.getDrawable(context, resId);
    }
}
