/*
 * Watches the default network and answers on-demand connectivity questions. register() must run
 * before the nested Callback receives anything; it then forwards later availability changes to a
 * NetworkListener along with the main dispatcher. isConnected and getNetworkType query
 * ConnectivityManager afresh on each call and do not use the callback.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectivityObserver implements ConnectivityChecker {
	public final ConnectivityManager connectivityManager;
	public final Callback callback;

	/**
	 * One notified flag is shared by all three callbacks, so whichever fires first is the one
	 * swallowed.
	 */
	public static final class Callback extends ConnectivityManager.NetworkCallback {
		public final NetworkListener listener;
		public final AtomicBoolean notified = new AtomicBoolean(false);

		public Callback(NetworkListener listener) {
			this.listener = listener;
		}

		// Reports only the callbacks after the first one.
		public final void notifyChange(boolean isConnected) {
			// getAndSet returns the old value, so the first call sees false and reports nothing.
			// For example, an initial onAvailable is dropped and a later onLost passes false on.
			if (this.notified.getAndSet(true)) {
				// The flag flips even when there is no listener.
				if (this.listener != null) {
					this.listener.onConnectivityChanged(isConnected, AppDispatchers.INSTANCE.getMain());
				}
			}
		}

		@Override
		public void onAvailable(Network network) {
			super.onAvailable(network);
			notifyChange(true);
		}

		@Override
		public void onUnavailable() {
			super.onUnavailable();
			notifyChange(false);
		}

		@Override
		public void onLost(Network network) {
			super.onLost(network);
			notifyChange(false);
		}
	}

	public ConnectivityObserver(ConnectivityManager connectivityManager, NetworkListener listener) {
		this.connectivityManager = connectivityManager;
		this.callback = new Callback(listener);
	}

	@Override
	public void register() {
		this.connectivityManager.registerDefaultNetworkCallback(this.callback);
	}

	@Override
	public boolean isConnected() {
		return this.connectivityManager.getActiveNetwork() != null;
	}

	@Override
	public String getNetworkType() {
		String type;
		Network network = this.connectivityManager.getActiveNetwork();
		NetworkCapabilities networkCapabilities = null;
		if (network != null) {
			networkCapabilities = this.connectivityManager.getNetworkCapabilities(network);
		}
		// Both no active network and no capabilities for it give "none".
		if (networkCapabilities == null) {
			type = "none";
		} else {
			// Transport codes follow NetworkCapabilities: 1 is Wi-Fi, 3 is Ethernet and 0 is
			// cellular. Wi-Fi is tested first, so a network with both Wi-Fi and cellular reports
			// "wifi".
			if (networkCapabilities.hasTransport(1)) {
				type = "wifi";
			} else {
				if (networkCapabilities.hasTransport(3)) {
					type = "ethernet";
				} else {
					if (networkCapabilities.hasTransport(0)) {
						type = "cellular";
					} else {
						type = "unknown";
					}
				}
			}
		}
		return type;
	}
}
