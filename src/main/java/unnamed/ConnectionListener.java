/*
 * Binder IInterface whose only method, onStateChanged, takes no arguments and returns nothing.
 */
package unnamed;

import android.os.IInterface;

public interface ConnectionListener extends IInterface {
    void onStateChanged();
}
