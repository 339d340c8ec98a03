/*
 * Binder stub for the maps camera-move listener descriptor. Transaction code 1 calls onCameraMove
 * and writes a no-exception reply; it returns false for any other code.
 */
package unnamed;

import android.os.Parcel;

public abstract class OnCameraMoveListenerStub extends BinderStub implements OnCameraMoveListener {
    public OnCameraMoveListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is handled; returning false reports the transaction as unrecognised.
        if (code != 1) {
            return false;
        }
        onCameraMove();
        reply.writeNoException();
        return true;
    }
}
