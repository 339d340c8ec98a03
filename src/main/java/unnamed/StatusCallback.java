/*
 * Receives a Status and a result through H0 and lets TaskUtil.setResultOrApiException settle the
 * stored TaskCompletionSource.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusCallback extends sk0 {
    public final TaskCompletionSource completer;
    public StatusCallback(TaskCompletionSource completer) {
        super();
        this.completer = completer;
    }
    @Override
    public void H0(Status status, nb1 retval) {
        TaskUtil.setResultOrApiException(status, retval, completer);
    }
}
