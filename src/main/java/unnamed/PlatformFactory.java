/*
 * Creates a ContextRequestMapper for the given Context and returns it as a RequestMapper.
 */
package unnamed;

import android.content.Context;

public abstract class PlatformFactory {
  public static RequestMapper create(Context context) {
      return new ContextRequestMapper(context);
  }
}
