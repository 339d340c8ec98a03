/*
 * Binder IInterface for a remote service whose four calls can each throw RemoteException across
 * the process boundary.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
    void onEvent(Payload payload) throws RemoteException;

    void release() throws RemoteException;

    SessionHandle getSession() throws RemoteException;

    void onExtras(Bundle extras) throws RemoteException;
}
