/*
 * Routes a Status into a Completer. When status.h() is true the completer gets the result;
 * otherwise it gets an exception built by StatusExceptions.fromStatus. The Ignoring variants drop
 * their token and delegate.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class StatusCallbacks {
    public static void notifyStatus(Status status, Completer completer) {
        StatusCallbacks.notifyResult(status, null, completer);
    }

    public static void notifyStatusIgnoring(Status status, Completer completer, IgnoredToken token) {
        StatusCallbacks.notifyStatus(status, completer);
    }

    /**
     * notifyStatus arrives here with a null result.
     */
    public static void notifyResult(Status status, Object result, Completer completer) {
        if (status.h()) {
            completer.setResult(result);
        } else {
            Exception exception = StatusExceptions.fromStatus(status);
            completer.setException(exception);
        }
    }

    public static void notifyResultIgnoring(Status status, Object result, Completer completer, IgnoredToken token) {
        StatusCallbacks.notifyResult(status, result, completer);
    }

    /**
     * Uses the completer's try setters and returns their boolean, instead of the plain setters
     * that return nothing.
     */
    public static boolean notifyResultSuccess(Status status, Object result, Completer completer) {
        if (status.h()) {
            return completer.trySetResult(result);
        }
        Exception exception = StatusExceptions.fromStatus(status);
        return completer.trySetException(exception);
    }
}
