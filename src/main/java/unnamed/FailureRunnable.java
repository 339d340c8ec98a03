package unnamed;

/** Delivers an AsyncTaskRunner task's exception to its callback on the main thread. */
public final class FailureRunnable implements Runnable {
    public final AsyncTaskRunner.Callback callback;
    public final Exception error;

    public FailureRunnable(AsyncTaskRunner.Callback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        AsyncTaskRunner.deliverError(callback, error);
    }
}
