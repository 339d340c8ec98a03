/*
 * Builds a Typeface from a CustomFallbackBuilder in one static call.
 */
package unnamed;

import android.graphics.Typeface;

public abstract class TypefaceFallbacks {

  public static Typeface create(Typeface.CustomFallbackBuilder builder) {
      return builder.build();
  }
}
