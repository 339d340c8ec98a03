/*
 * Runs submitted Runnables one at a time, in submission order, on a delegate Executor. Each task
 * is wrapped so that, when it finishes or throws, it starts the next queued one. The token lock
 * guards both the queue and the active slot.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    private Runnable active;
    private final Executor delegate;
    private final ArrayDeque tasks;
    private final Object token;

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
        this.tasks = new ArrayDeque();
        this.token = new Object();
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this.token) {
            this.tasks.offer((Runnable) () -> {
                try {
                    runnable.run();
                } finally {
                    scheduleNext();
                }
            });
            // Starts the chain only when nothing is running; otherwise the running task's finally
            // block picks this one up.
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    public final void scheduleNext() {
        synchronized (this.token) {
            Runnable runnable = (Runnable) this.tasks.poll();
            // Set to null when the queue is empty, which lets the next execute() start the chain
            // again.
            this.active = runnable;
            if (runnable != null) {
                this.delegate.execute(runnable);
            }
        }
    }
}
