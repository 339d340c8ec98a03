/*
 * Runnable that hands its queued task to the processor when run; the processor must be non-null at
 * construction, while the task is stored unchecked.
 */
package unnamed;

import java.util.Objects;

public final class TaskDispatch implements Runnable {
    public final QueuedTask task;
    public final TaskProcessor dispatcher;

    public TaskDispatch(TaskProcessor dispatcher, QueuedTask task) {
        this.task = task;
        Objects.requireNonNull(dispatcher);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        TaskProcessor processor = this.dispatcher;
        QueuedTask queued = this.task;
        processor.process(queued);
    }
}
