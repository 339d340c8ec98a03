/*
 * Error listener that forwards each exception to CancellableQueryRunner.onQueryFailed together
 * with the runner and CancellationSignal captured at construction, so the static failure handler
 * receives all three.
 */
package unnamed;

import android.os.CancellationSignal;

public final /* synthetic */ class CancellationHandler implements ErrorListener {
    public final /* synthetic */ CancellableQueryRunner runner;
    public final /* synthetic */ CancellationSignal cancellationSignal;

    public CancellationHandler(CancellableQueryRunner cancellableQueryRunner, CancellationSignal cancellationSignal) {
        this.runner = cancellableQueryRunner;
        this.cancellationSignal = cancellationSignal;
    }

    @Override
    public final void onError(Exception exc) {
        CancellableQueryRunner.onQueryFailed(this.runner, this.cancellationSignal, exc);
    }
}
