package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base for in-process listener implementations; callers with a remote binder get a proxy from
 * asInterface.
 */
public abstract class LocationListenerStub extends BinderStub implements LocationListenerBinder {
    protected LocationListenerStub() {
        super(null);
    }

    // Uses the local implementation when there is one, otherwise wraps the remote binder.
    public static LocationListenerBinder asInterface(IBinder binder) {
        // When the binder lives in the same process, the local object is returned directly and no
        // proxy is built.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        if (localInterface instanceof LocationListenerBinder) {
            return (LocationListenerBinder) localInterface;
        }
        return new LocationListenerProxy(binder);
    }
}
