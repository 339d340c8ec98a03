/*
 * Base for Binder client proxies. obtainRequestParcel starts a request stamped with the interface
 * descriptor, the subclass writes its arguments, and transact sends it synchronously and checks
 * the reply for a remote exception.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    // 인터페이스 토큰이 기록된 요청 Parcel 생성
    public final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    //Binder 객체의 자신을 반환
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    // 요청을 보내고 두 Parcel 모두 재활용
    public final void transact(int code, Parcel in) {
        try {
            Parcel out = Parcel.obtain();
            try {
                this.remote.transact(code, in, out, 0);
                out.readException();
            } finally {
                // Both parcels are recycled even when the call fails, so the caller must not touch
                // the request Parcel after transact returns or throws.
                in.recycle();
                out.recycle();
            }
        } catch (Throwable th) {
            // Any failure, including a checked RemoteException or an exception rethrown by
            // readException, propagates unchanged without being declared.
            throw sneakyThrow(th);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
