/*
 * Adapts a TaskManager to Callable: each call passes the stored manager to TaskManager.runCall and
 * returns whatever that produces.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CallableAdapter implements Callable {
    public final TaskManager manager;
    public CallableAdapter(TaskManager manager) {
        this.manager = manager;
    }
    @Override
    public final Object call() {
        return TaskManager.runCall(manager);
    }
}
