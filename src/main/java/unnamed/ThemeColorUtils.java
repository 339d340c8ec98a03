package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * Utilities class related to theme color attributes for Views.
 */
public abstract class ThemeColorUtils {

  /** Scales the alpha of a color by {@code alpha} / 255. */
  public static int withAlpha(int color, int alpha) {
    // Integer math truncates. Alpha 255 scaled by 128 gives 255*128/255 = 128; alpha 100 scaled by
    // 128 gives 50.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
  }

  /** Attempts to resolve a color from a style attribute id, returning the fallback otherwise. */
  public static int resolveColor(Context context, int attr, int fallbackColor) {
    Integer color = resolveThemeColor(context, attr);
    // The value is unboxed only after resolution succeeded, so a missing attribute never causes a
    // null unboxing.
    return color != null ? color : fallbackColor;
  }

  /** Resolves a color from a style attribute id and a name string. */
  public static int resolveColorByName(Context context, int defStyleRes, String attrName) {
    return resolveTypedValue(context, com.google.android.material.resources.MaterialAttributes.resolveTypedValueOrThrow(context, defStyleRes, attrName));
  }

  /** Resolves a color from a style attribute id and the view's current theme. */
  public static int resolveViewColor(View view, int colorAttributeId) {
    return resolveTypedValue(view.getContext(), com.google.android.material.resources.MaterialAttributes.resolveTypedValueOrThrow(view, colorAttributeId));
  }

  /**
   * Attempts to resolve a color from a style attribute id and the view's current theme.
   * Returns {@code fallbackColor} if resolution fails.
   */
  public static int resolveViewColorOrDefault(
      View view, int colorAttributeId, int fallbackColor) {
    return resolveColor(view.getContext(), colorAttributeId, fallbackColor);
  }

  /** Attempts to resolve a color from a style attribute id; null if it cannot be resolved. */
  public static Integer resolveThemeColor(Context context, int attr) {
    TypedValue value = com.google.android.material.resources.MaterialAttributes.resolve(context, attr);
    // A null TypedValue gives null, never a color of 0.
    return value != null ? resolveTypedValue(context, value) : null;
  }

  /** Resolves a ColorStateList from a styled attribute. */
  public static ColorStateList resolveColorStateList(Context context, int attr) {
    TypedValue value = com.google.android.material.resources.MaterialAttributes.resolve(context, attr);
    if (value == null) {
      return null;
    }

    // A resource reference wins over inline data, so a selector resource keeps its per-state
    // colors.
    if (value.resourceId != 0) {
      return androidx.core.content.ContextCompat.getColorStateList(context, value.resourceId);
    }

    // Inline data of 0 is treated as unset, so a fully transparent inline color gives null.
    if (value.data != 0) {
      return ColorStateList.valueOf(value.data);
    }

    return null;
  }

  /** Returns whether a non-transparent color has a luminance above 0.5. */
  public static boolean isLight(int color) {
    return color != Color.TRANSPARENT && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
  }

  /** Composites an overlay color on top of a base color. */
  public static int overlay(int baseColor, int overlayColor) {
    // The argument order is swapped because composite takes the overlay first.
    return androidx.core.graphics.ColorUtils.compositeColors(overlayColor, baseColor);
  }

  /**
   * Scales the overlay color's alpha and composites it on top of a base color.
   *
   * @param newOverlayAlpha the factor applied to the overlayColor's alpha.
   */
  public static int blendWithAlpha(
      int baseColor, int overlayColor, float newOverlayAlpha) {
    // The scaled alpha is rounded: alpha 255 with factor 0.5 gives 127.5, which becomes 128.
    int newOverlayColor = androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * newOverlayAlpha));
    return overlay(baseColor, newOverlayColor);
  }

  /**
   * Resolves both colors from the view's theme and blends them with {@link #blendWithAlpha}.
   *
   * @param baseColorAttr color attribute to use as the base color.
   * @param overlayColorAttr color attribute to use as the overlay color.
   * @param newOverlayAlpha the factor applied to the overlay color's alpha.
   */
  public static int blendViewColors(
      View view,
      int baseColorAttr,
      int overlayColorAttr,
      float newOverlayAlpha) {
    int baseColor = resolveViewColor(view, baseColorAttr);
    int overlayColor = resolveViewColor(view, overlayColorAttr);
    return blendWithAlpha(baseColor, overlayColor, newOverlayAlpha);
  }

  public static int resolveTypedValue(Context context, TypedValue value) {
    // A resource id takes precedence; otherwise data already holds the inline color.
    return value.resourceId != 0 ? androidx.core.content.ContextCompat.getColor(context, value.resourceId) : value.data;
  }
}
