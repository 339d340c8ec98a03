/*
 * Delivers a future's outcome to a callback when run. Cancellation goes through
 * ResultSink.Defaults.cancel, a value is wrapped with Result.of, and an ExecutionException is
 * unwrapped to its cause and passed on as a failure result.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

/** Forwards the outcome of a finished future to a callback. */
public final class FutureCompletionRunnable implements Runnable {
    public final PendingResult future;
    public final ResultSink callback;

    @Override
    public void run() {
        // Cancellation is checked first, so getValue is never called on a cancelled future.
        if (this.future.isCancelled()) {
            ResultSink.Defaults.cancel(this.callback, null, 1, null);
        } else {
            ResultCallback theCallback;
            try {
                theCallback = this.callback;
                Object value = FutureValues.getValue(this.future);
                theCallback.complete(Result.of(value));
            } catch (ExecutionException ee) {
                theCallback = this.callback;
                Throwable cause = ExceptionUnwrapper.unwrap(ee);
                theCallback.complete(Result.of(ResultFactory.createFailure(cause)));
            }
        }
    }

    public FutureCompletionRunnable(PendingResult future, ResultSink callback) {
        this.future = future;
        this.callback = callback;
    }
}
