/*
 * Client builder whose buildClient creates a new ClientImpl on each call, from the given context,
 * looper, settings, connection callbacks and failure listener.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ApiSpec.ClientBuilder {

    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        return new ClientImpl(context, looper, settings, callbacks, failedListener);
    }
}
