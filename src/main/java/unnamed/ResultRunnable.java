package unnamed;

/** Delivers an AsyncTaskRunner task's result to its callback on the main thread. */
public final class ResultRunnable implements Runnable {
    public final AsyncTaskRunner.Callback callback;
    public final Object result;

    public ResultRunnable(AsyncTaskRunner.Callback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        AsyncTaskRunner.deliverResult(callback, result);
    }
}
