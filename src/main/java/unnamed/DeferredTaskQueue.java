/*
 * Collects deferred tasks under one lock and runs them in insertion order on drain, each with the
 * same input. The lazily created queue and the draining flag are the state the lock guards.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queues {@link DeferredTask}s and runs them in order when drained. A drain already in progress
 * also runs tasks enqueued meanwhile.
 */
public final class DeferredTaskQueue {
    public final Object lock = new Object();
    public Queue queue;
    public boolean draining;

    public final void enqueue(@NonNull DeferredTask task) {
        synchronized (lock) {
            Queue q = queue;
            if (q == null) {
                q = new ArrayDeque();
                queue = q;
            }
            q.add(task);
        }
    }

    public final void drain(@NonNull Task2 input) {
        synchronized (lock) {
            // Returns when nothing was ever enqueued, or when another drain is running and will
            // pick up new tasks.
            if (queue == null || draining) {
                return;
            }
            draining = true;
        }
        while (true) {
            DeferredTask task;
            synchronized (lock) {
                task = (DeferredTask) queue.poll();
                if (task == null) {
                    draining = false;
                    return;
                }
            }
            // Runs outside the lock, so a task can enqueue more work without blocking.
            task.run(input);
        }
    }
}
