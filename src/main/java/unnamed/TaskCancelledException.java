/*
 * CancellationException that can carry a kotlinx coroutine Job. The field is transient, so
 * serialization leaves it out, and the one-argument constructor sets it to null.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class TaskCancelledException extends CancellationException {
    public final transient kotlinx.coroutines.Job cause;

    public TaskCancelledException(String message) {
        this(message, null);
    }

    public TaskCancelledException(String message, kotlinx.coroutines.Job cause) {
        super(message);
        this.cause = cause;
    }
}
