/*
 * Binder interface with one callback, o0, which receives a Status and a p9.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface o03 extends IInterface {
    void o0(Status status, p9 result);
}
