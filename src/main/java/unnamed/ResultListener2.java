/*
 * Binder interface with one callback, notifyCallback, which receives a ResultData.
 */
package unnamed;

import android.os.IInterface;

public interface ResultListener2 extends IInterface {
    void notifyCallback(ResultData callback);
}
