/*
 * Always throws an IOException whose message is the message, path and source joined without
 * separators.
 */
package unnamed;

import java.io.IOException;

public final class IoExceptions {
  public static void throwWithMessage(String message, Object path, Object source) throws IOException {
    throw new IOException(new StringBuilder(message).append(path).append(source).toString());
  }
}
