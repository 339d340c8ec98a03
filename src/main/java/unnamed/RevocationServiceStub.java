/*
 * Maps incoming binder calls for the named revocation interface onto its abstract methods: code 1
 * calls revokeAccess and code 2 calls signOut.
 */
package unnamed;

import android.os.Parcel;

public abstract class RevocationServiceStub extends GmsBinderStub implements RevocationService {
    public RevocationServiceStub() {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Any other code returns false and is left unhandled. Handled codes write nothing to
        // reply.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            signOut();
        } else {
            revokeAccess();
        }
        return true;
    }
}
