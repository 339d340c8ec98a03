package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Static helpers that forward resource lookups with a context and resource id.
 */
public abstract class ResourceCompat {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return ActivityUtils.colorStateList(context, resId);
    }

    /**
     * Drawables come from the shared DrawableManager instance.
     */
    public static Drawable getDrawable(Context context, int resId) {
        DrawableManager manager = DrawableManager.getInstance();
        return manager.getDrawable(context, resId);
    }
}
