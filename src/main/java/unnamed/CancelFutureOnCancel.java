/*
 * Cancel handler that cancels a wrapped Future without interrupting it if it is already running;
 * the cancellation cause passed in is ignored.
 */
package unnamed;

import java.util.concurrent.Future;

public final class CancelFutureOnCancel implements CancelHandler {
    public final Future future;

    public CancelFutureOnCancel(Future future) {
        this.future = future;
    }

    @Override
    public void onCancel(Throwable th) {
        this.future.cancel(false);
    }

    @Override
    public String toString() {
        return "CancelFutureOnCancel[" + this.future + "]";
    }
}
