/*
 * Binder stub for the camera-idle listener interface named by its descriptor. Transaction code 1
 * calls onStateChanged and replies with no exception; any other code returns false and is not
 * handled here.
 */
package unnamed;

import android.os.Parcel;

public abstract class OnCameraIdleListenerStub extends BaseBinderStub implements ConnectionListener {
    public OnCameraIdleListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onStateChanged();
        reply.writeNoException();
        return true;
    }
}
