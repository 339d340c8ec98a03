/*
 * Reads a Parcelable from a Bundle through the getParcelable overload that also takes the expected
 * class.
 */
package unnamed;

import android.os.Bundle;

public abstract class BundleUtils {
  public static Object getParcelable(Bundle bundle, String key, Class clazz) {
      return bundle.getParcelable(key, clazz);
  }
}
