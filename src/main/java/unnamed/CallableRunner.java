/*
 * Runnable holding a TaskCompletionSource and a Callable. When it runs, it passes both to Task.j
 * with null as the first argument, so that call can be queued on an executor and made later.
 */
package unnamed;

import bolts.CancellationToken;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class CallableRunner implements Runnable {
    public final TaskCompletionSource completionSource;
    public final Callable callable;

    public CallableRunner(CancellationToken cancellationToken, TaskCompletionSource taskCompletionSource, Callable callable) {
        this.completionSource = taskCompletionSource;
        this.callable = callable;
    }

    @Override
    public final void run() {
        Task.j(null, this.completionSource, this.callable);
    }
}
