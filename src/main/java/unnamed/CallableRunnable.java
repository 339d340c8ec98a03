package unnamed;

import java.util.concurrent.Callable;

/** The executor's job of AsyncTaskRunner.submit: runs the task and posts its outcome. */
public final class CallableRunnable implements Runnable {
    public final AsyncTaskRunner runner;
    public final Callable task;
    public final AsyncTaskRunner.Callback callback;

    public CallableRunnable(AsyncTaskRunner runner, Callable task, AsyncTaskRunner.Callback callback) {
        this.runner = runner;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        AsyncTaskRunner.callAndPostResult(runner, task, callback);
    }
}
