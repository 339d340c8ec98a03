/*
 * Declares the wrapper interface passed over Binder and its stub, whose asInterface turns a raw
 * IBinder into an IObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
   public abstract static class ObjectWrapperStub extends BinderStub implements IObjectWrapper {
      public static IObjectWrapper asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // A binder from this process that already implements the interface is returned
            // directly; any other gets a proxy that makes remote calls, and a null binder gives
            // null.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (local instanceof IObjectWrapper) {
               return (IObjectWrapper) local;
            } else {
               return new ObjectWrapperProxy(binder);
            }
         }
      }

      public ObjectWrapperStub() {
         super("com.google.android.gms.dynamic.IObjectWrapper");
      }
   }
}
