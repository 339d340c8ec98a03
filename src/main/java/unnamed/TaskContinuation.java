/*
 * Continuation that holds a completion source, an inner continuation, an executor and a
 * cancellation token. When called with a task, it passes all four, plus that task, to Task.k and
 * returns the result.
 */
package unnamed;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class TaskContinuation implements Continuation {
    public final TaskCompletionSource source;
    public final Continuation continuation;
    public final Executor executor;
    /**
     * Unlike the other fields this one is private, and only then reads it.
     */
    private final CancellationToken cancellationToken;

    public TaskContinuation(TaskCompletionSource completionSource, Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        this.source = completionSource;
        this.continuation = continuation;
        this.executor = executor;
        this.cancellationToken = cancellationToken;
    }

    @Override
    public final Object then(final Task task) {
        // The cancellation token given at construction is passed here.
        return Task.k(this.source, this.continuation, this.executor, this.cancellationToken, task);
    }
}
