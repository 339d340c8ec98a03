/*
 * Builds RequiredHolder wrappers around descriptors from one shared, statically installed
 * MapBitmapFactory, taking a position and, in one variant, a zoom. Both builders reach the factory
 * through getFactory, which checks the field with a not-initialized message, so setFactory has to
 * run first. A RemoteException from the factory goes to RemoteErrors.handle, and if that returns,
 * the builder yields null instead of a holder.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract class CameraUpdates {
    /**
     * Null until setFactory installs a delegate; it is static, so one instance serves every caller
     * in the process.
     */
    public static MapBitmapFactory factory;

    /**
     * Returns an update that centers the camera on the given position.
     */
    public static RequiredHolder newLatLng(LatLng latLng) {
        Preconditions2.checkNotNull(latLng, "latLng must not be null");
        try {
            return new RequiredHolder(getFactory().getBitmapDescriptor(latLng));
        } catch (RemoteException remoteException) {
            RemoteErrors.handle(remoteException);
            return null;
        }
    }

    /**
     * Returns an update that centers the camera on the given position with the given zoom.
     */
    public static RequiredHolder newLatLngZoom(LatLng latLng, float zoom) {
        Preconditions2.checkNotNull(latLng, "latLng must not be null");
        try {
            return new RequiredHolder(getFactory().getScaledBitmapDescriptor(latLng, zoom));
        } catch (RemoteException remoteException) {
            RemoteErrors.handle(remoteException);
            return null;
        }
    }

    public static void setFactory(MapBitmapFactory delegate) {
        // A null delegate is rejected by requireNonNull before it can be stored.
        factory = (MapBitmapFactory) Preconditions2.requireNonNull(delegate);
    }

    public static MapBitmapFactory getFactory() {
        return (MapBitmapFactory) Preconditions2.checkNotNull(factory, "CameraUpdateFactory is not initialized");
    }
}
