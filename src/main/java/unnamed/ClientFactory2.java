/*
 * Builds a ServiceApi client by constructing an ApiClientImpl from the given context, looper,
 * settings and connection listeners.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A {@link ServiceApi.ClientFactory} that creates an {@link ApiClientImpl}. */
public final class ClientFactory2 extends ServiceApi.ClientFactory {
  @Override
  public final ServiceApi.ApiClient buildClient(Context context, Looper looper, ClientConfig settings, Object key,
      ConnectionListener connectionCallbacks, ConnectionFailedListener failedListener) {
    // The key must be a ServiceApi.Options.Provided or null, or this cast throws
    // ClassCastException.
    ServiceApi.Options.Provided options = (ServiceApi.Options.Provided) key;
    return new ApiClientImpl(context, looper, settings, connectionCallbacks, failedListener);
  }
}
