/*
 * Adapts Android's ServiceConnection to a ServiceConnectionCallback. A connect passes the binder
 * on, and a disconnect is forwarded without arguments; the component name is dropped in both
 * cases. The callback must be non-null at construction.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Objects;

public final class ServiceConnectionHandler2 implements ServiceConnection {
    public final ServiceConnectionCallback callback;

    public ServiceConnectionHandler2(ServiceConnectionCallback callback) {
        Objects.requireNonNull(callback);
        this.callback = callback;
    }

    @Override  // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName0, IBinder iBinder0) {
        this.callback.onConnected(iBinder0);
    }

    @Override  // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName0) {
        this.callback.onDisconnected();
    }
}
