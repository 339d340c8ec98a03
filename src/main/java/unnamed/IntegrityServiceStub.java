/*
 * Base for the binder side of the integrity service. asInterface returns null for a null binder.
 * It returns the local object when the binder's local interface for the descriptor implements
 * IntegrityService, and otherwise wraps the binder in an IntegrityServiceProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class IntegrityServiceStub extends BinderBase implements IntegrityService {
    public static IntegrityService asInterface(IBinder iBinder) {
        if(iBinder == null) {
            return null;
        }
        IInterface iInterface0 = iBinder.queryLocalInterface("com.google.android.play.core.integrity.protocol.IIntegrityService");
        return iInterface0 instanceof IntegrityService ? ((IntegrityService)iInterface0) : new IntegrityServiceProxy(iBinder);
    }

    protected IntegrityServiceStub() {
        super(null);
    }
}
