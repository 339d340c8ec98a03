package unnamed;

import android.net.ConnectivityManager;

/**
 * Building is deferred until get() runs. Every call passes the same three captured dependencies
 * to the factory.
 */
public final class NetworkProvider implements Supplier2 {
	public final AppScope scope;
	public final ConnectivityManager connectivityManager;
	public final NetworkComponents components;

	public NetworkProvider(AppScope scope, ConnectivityManager connectivityManager, NetworkComponents components) {
		this.scope = scope;
		this.connectivityManager = connectivityManager;
		this.components = components;
	}

	@Override
	public final Object get() {
		return NetworkComponents.NetworkFactory.create(
				this.scope,
				this.connectivityManager,
				this.components
		);
	}
}
