/*
 * Supplier2 that holds a host and a task, and on each get() runs them through
 * TaskHost.Runner.runTask, returning that call's result.
 */
package unnamed;

public final class ResultSupplier2 implements Supplier2 {
    public final TaskHost host;
    public final TaskHost.Runner.Task task;

    public ResultSupplier2(TaskHost host, TaskHost.Runner.Task task) {
        this.host = host;
        this.task = task;
    }

    @Override
    public final Object get() {
        return TaskHost.Runner.runTask(this.host, this.task);
    }
}
