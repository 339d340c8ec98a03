/*
 * Play services client for the notification telemetry service. The constructor passes 449 and the
 * connection callbacks to ServiceClient. The overrides supply the start action, the binder
 * descriptor, a minimum version, the feature list and the telemetry flag. createServiceInterface
 * turns the bound IBinder into a TelemetryServiceProxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class NotificationTelemetryClient extends ServiceClient {
    public NotificationTelemetryClient(Context context, Looper looper, ClientConfig clientConfig, ConnectionCallback connectionCallback, ConnectionFailureListener connectionFailureListener) {
        super(context, looper, 449, clientConfig, connectionCallback, connectionFailureListener);
    }

    /**
     * Returns null for a null binder. An in-process local interface is reused when it already is a
     * TelemetryServiceProxy; otherwise the remote binder is wrapped in a new proxy.
     */
    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        if (queryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) queryLocalInterface;
        }
        return new TelemetryServiceProxy(iBinder);
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final boolean isTelemetryClient() {
        return true;
    }

    @Override
    public final int getMinimumVersion() {
        return 253600000;
    }

    @Override
    public final RolloutInfo[] getFeatures() {
        return TelemetryFeatures.FEATURES;
    }
}
