package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a single background thread and delivers their outcome on the main thread.
 */
public class AsyncTaskRunner {

    /**
     * A single thread runs tasks one at a time, in submission order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted through this handler, so they never run on the worker thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs an async task.
     * @param task this function will be run using an executor.
     * @param callback this is called on the UI thread. The task's exception if it is thrown, or
     *                 else its return value will be passed to the callback.
     */
    public void submit(Callable task, Callback callback) {
        executor.execute(new CallableRunnable(this, task, callback));
    }

    public interface Callback {
        void onSuccess(Object result);
        void onError(Exception exception);
    }

    /**
     * Runs on the executor thread; the outcome is posted, so the callback runs later on the main
     * thread.
     */
    public static void callAndPostResult(AsyncTaskRunner asyncTaskRunner, Callable task, Callback callback) {
        try {
            Object result = task.call();
            asyncTaskRunner.mainHandler.post(new ResultRunnable(callback, result));
        } catch (Exception exception) {
            // String.valueOf turns a null message into the text null, so the log call still gets a
            // message.
            Log.e("ridgeline", String.valueOf(exception.getMessage()));
            asyncTaskRunner.mainHandler.post(new FailureRunnable(callback, exception));
        }
    }

    public static void deliverResult(Callback callback, Object result) {
        callback.onSuccess(result);
    }

    public static void deliverError(Callback callback, Exception error) {
        callback.onError(error);
    }
}
