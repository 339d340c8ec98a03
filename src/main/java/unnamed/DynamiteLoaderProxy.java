/*
 * Client-side Binder proxy for a module-loading service named by a fixed interface descriptor.
 * Both loader methods marshal the same four arguments in the same order: a wrapper binder, the
 * module name, a version number and a second wrapper. They send these under different transaction
 * codes and turn the reply's binder back into an IObjectWrapper through
 * ObjectWrapperStub.asInterface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends BaseBinderProxy implements IInterface {
   public DynamiteLoaderProxy(IBinder remote) {
      super(remote, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
   }

   public final IObjectWrapper loadModuleV2(IObjectWrapper wrapper, String name, int version, IObjectWrapper extraWrapper) throws RemoteException {
      Parcel data = this.obtainData();
      ParcelHelper.writeStrongInterface(data, wrapper);
      data.writeString(name);
      data.writeInt(version);
      ParcelHelper.writeStrongInterface(data, extraWrapper);
      // Transaction code 3 selects this call and code 2 the V1 call; the write order above must
      // match what the remote side reads.
      Parcel reply = this.transact(3, data);
      IObjectWrapper result = IObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return result;
   }

   public final IObjectWrapper loadModuleV1(IObjectWrapper wrapper, String name, int version, IObjectWrapper extraWrapper) throws RemoteException {
      Parcel data = this.obtainData();
      ParcelHelper.writeStrongInterface(data, wrapper);
      data.writeString(name);
      data.writeInt(version);
      ParcelHelper.writeStrongInterface(data, extraWrapper);
      Parcel reply = this.transact(2, data);
      IObjectWrapper result = IObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return result;
   }
}
