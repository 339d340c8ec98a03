/*
 * Wraps a RemoteDelegate so callers can get, set, enable and release a remote object without
 * handling RemoteException. Each call is forwarded to the delegate. If it throws RemoteException,
 * the exception is passed to RemoteErrors.handle and the method returns a fallback: null from get,
 * false from equals, 0 from hashCode. Objects cross over through RemoteObjects.wrap and unwrap.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteHandle {
    public final RemoteDelegate remote;

    public RemoteHandle(RemoteDelegate delegate) {
        this.remote = (RemoteDelegate) Preconditions2.checkNotNull(delegate);
    }

    public Object get() {
        try {
            return RemoteObjects.unwrap(this.remote.getWrapped());
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
            return null;
        }
    }

    public void release() {
        try {
            this.remote.release();
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }

    public void setEnabled(boolean enabled) {
        try {
            this.remote.setEnabled(enabled);
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }

    public void setWrapped(Object obj) {
        try {
            this.remote.setWrapped(RemoteObjects.wrap(obj));
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }

    /**
     * Equality is decided remotely against the other handle's delegate, so two handles holding
     * separate delegates can still be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RemoteHandle)) {
            return false;
        }
        try {
            return this.remote.isEqualRemote(((RemoteHandle) obj).remote);
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            return this.remote.hashCodeRemote();
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
            return 0;
        }
    }
}
