package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Callback for Status only.
 */
public final class StatusCallback extends ik0.a {

    public final Completer callback;

    /**
     * The owner argument is not stored; only the completer is kept.
     */
    public StatusCallback(l23 owner, Completer callback) {
        this.callback = callback;
    }

    @Override
    public final void h0(Status status) {
        l23.F(status,  null, this.callback);
    }
}
