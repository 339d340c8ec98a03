/*
 * Binder-style interface for a map fragment hosted remotely. Lifecycle calls pass IObjectWrapper
 * arguments, onCreateView also receives GoogleMapOptions, and every method may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface RemoteMapFragment extends IInterface {

    void onAttach(IObjectWrapper wrapper, int value) throws RemoteException;

    void onCreate(IObjectWrapper wrapper) throws RemoteException;

    RemoteService onCreateView(IObjectWrapper wrapper, GoogleMapOptions options) throws RemoteException;

    int getRequestCode() throws RemoteException;

    MapBitmapFactory getMapDelegate() throws RemoteException;

    BitmapDescriptorInterface getLifecycleDelegate() throws RemoteException;

    void onResume(IObjectWrapper wrapper, int value) throws RemoteException;
}
