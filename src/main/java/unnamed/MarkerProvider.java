/*
 * Binder interface exposing a dk0 handle and an integer count.
 */
package unnamed;

import android.os.IInterface;

public interface MarkerProvider extends IInterface {
    dk0 getHandle();

    int getCount();
}
