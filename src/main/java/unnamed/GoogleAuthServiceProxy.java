/*
 * Client-side binder proxy that sends account data requests, each with a callback binder, to the
 * remote service named by the descriptor.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class GoogleAuthServiceProxy extends BaseBinderProxy implements IInterface {
    public GoogleAuthServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.account.data.IGoogleAuthService");
    }

    public final void requestAccountData(AccountDataRequest request, AccountDataCallback namedVersion) {
        Parcel parcel = obtainData();
        ParcelHelper.writeParcelable(parcel, request);
        ParcelHelper.writeBinder(parcel, namedVersion);
        // The transaction code and the write order, request then callback, must match what the
        // remote side reads.
        transact(2, parcel);
    }
}
