package unnamed;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Adapts Task.k to the Continuation interface using the completion source, continuation and
 * executor given at construction.
 */
public final class TaskContinuation implements Continuation {
    public final TaskCompletionSource source;
    public final Continuation continuation;
    public final Executor executor;

    public TaskContinuation(TaskCompletionSource completionSource, Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        this.source = completionSource;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public final Object then(final Task task) {
        // A null cancellation token is always passed here.
        return Task.k(this.source, this.continuation, this.executor, (CancellationToken)null, task);
    }
}
