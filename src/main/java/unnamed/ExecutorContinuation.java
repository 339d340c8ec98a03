/*
 * Bolts continuation that holds a completion source, an inner continuation, an executor and a
 * cancellation token. When then is called, it passes all of them, together with the finished task,
 * to a static Task method and returns that method's result.
 */
package unnamed;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class ExecutorContinuation implements Continuation {
    public final TaskCompletionSource completionSource;
    public final Continuation continuation;
    public final Executor executor;
    private final CancellationToken token;

    public ExecutorContinuation(TaskCompletionSource completionSource, Continuation continuation, Executor executor, CancellationToken token) {
        this.completionSource = completionSource;
        this.continuation = continuation;
        this.executor = executor;
        this.token = token;
    }

    @Override
    public final Object then(Task task) {
        return Task.g(this.completionSource, this.continuation, this.executor, this.token, task);
    }
}
