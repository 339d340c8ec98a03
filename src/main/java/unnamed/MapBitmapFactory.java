/*
 * Binder interface that returns a dk0 for a map coordinate, either plain or at a given zoom.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface MapBitmapFactory extends IInterface {
    public dk0 getBitmapDescriptor(LatLng latLng) throws RemoteException;
    public dk0 getScaledBitmapDescriptor(LatLng latLng, float zoom) throws RemoteException;
}
