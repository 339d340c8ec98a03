/*
 * Binder client for the remote ICameraUpdateFactoryDelegate interface. Each method writes a
 * LatLng, plus a float scale for the second method, into a parcel and sends it with a fixed
 * transaction code. It then reads a strong binder from the reply, wraps it as an IObjectWrapper,
 * and recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactoryProxy extends RemoteProxy implements MapBitmapFactory {
    public CameraUpdateFactoryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper getBitmapDescriptor(LatLng latLng) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeLatLng(parcel, latLng);

        // Code 8 selects the remote method. The code and the order of writes above must match what
        // the delegate on the other side reads.
        Parcel data = this.transact(8, parcel);
        IBinder binder = data.readStrongBinder();
        IObjectWrapper wrapper = IObjectWrapper.ObjectWrapperStub.asInterface(binder);

        // The reply is recycled only after the binder has been read, since reading from a recycled
        // parcel is invalid.
        data.recycle();
        return wrapper;
    }

    @Override
    public final IObjectWrapper getScaledBitmapDescriptor(LatLng latLng, float scale) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeLatLng(parcel, latLng);
        parcel.writeFloat(scale);
        
        // Code 9 is the variant whose request carries the extra float after the LatLng.
        Parcel data = this.transact(9, parcel);
        IBinder binder = data.readStrongBinder();
        IObjectWrapper wrapper = IObjectWrapper.ObjectWrapperStub.asInterface(binder);
        
        data.recycle();
        return wrapper;
    }
}
