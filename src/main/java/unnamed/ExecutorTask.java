package unnamed;

import java.util.concurrent.Executor;

/**
 * Defers running task on executor until get() is invoked, returning run's result.
 */
public final class ExecutorTask implements Supplier2 {
    public final Executor executor;
    public final ResultListener task;

    public ExecutorTask(Executor executor, ResultListener task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final Object get() {
        return ((ExecutorTasks.TaskRunner) null).run(this.executor, this.task);
    }
}
