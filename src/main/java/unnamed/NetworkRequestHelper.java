/*
 * Static wrapper around NetworkRequest.hasTransport, testing one transport constant such as
 * NetworkCapabilities.TRANSPORT_WIFI.
 */
package unnamed;

import android.net.NetworkRequest;

public abstract class NetworkRequestHelper {

    public static boolean hasTransport(NetworkRequest networkRequest, int transportType) {
        return networkRequest.hasTransport(transportType);
    }
}
