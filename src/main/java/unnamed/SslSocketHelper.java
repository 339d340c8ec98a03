/*
 * Static pass-through returning the application protocol negotiated on an SSL socket.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

public abstract class SslSocketHelper {

  public static String getApplicationProtocol(SSLSocket socket) {
    return socket.getApplicationProtocol();
  }
}
