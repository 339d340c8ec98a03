/*
 * Holds a RemoteHandle, storing the value returned by Preconditions2.checkNotNull for the handle
 * passed in.
 */
package unnamed;

public final class RequiredHolder {
    public final RemoteHandle delegate;

    public RequiredHolder(RemoteHandle handle) {
        this.delegate = (RemoteHandle) Preconditions2.checkNotNull(handle);
    }

    public final RemoteHandle getDelegate() {
        return this.delegate;
    }
}
