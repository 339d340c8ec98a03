/*
 * Binder proxy for the sign-in service named by its interface descriptor; each call fills a parcel
 * from the base class with a callback binder and sign-in options and sends it under its own
 * transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInServiceProxy extends ProxyBase implements IInterface {
    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }
    public final void signInWithOptions(SignInCallback callback, GoogleSignInOptions options) {
        Parcel parcel = this.obtainParcel();
        // Callback before options: parcel data is read back in write order.
        ParcelUtils.writeInterface(parcel, callback);
        ParcelUtils.writeParcelable(parcel, options);
        this.transact(102, parcel);
    }
    public final void signOutWithOptions(SignInCallback callback, GoogleSignInOptions options) {
        Parcel parcel = this.obtainParcel();
        ParcelUtils.writeInterface(parcel, callback);
        ParcelUtils.writeParcelable(parcel, options);
        this.transact(103, parcel);
    }
}
