/*
 * Wraps a ToggleDelegate so that callers of setEnabled and setVisible never see the checked
 * RemoteException; both methods send it to RemoteErrors.handle.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteToggleProxy {
    public final ToggleDelegate delegate;

    public RemoteToggleProxy(ToggleDelegate delegate) {
        this.delegate = delegate;
    }

    public void setEnabled(boolean enabled) {
        try {
            this.delegate.setEnabled(enabled);
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }

    public void setVisible(boolean visible) {
        try {
            this.delegate.setVisible(visible);
        } catch (RemoteException e) {
            RemoteErrors.handle(e);
        }
    }
}
