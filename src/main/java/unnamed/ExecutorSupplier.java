/*
 * Supplier2 that calls TaskFactory.create with the stored executor and listener on every get,
 * keeping nothing between calls.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorSupplier implements Supplier2 {
    public final Executor executor;
    public final ResultListener listener;

    public ExecutorSupplier(Executor executor, ResultListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final Object get() {
        return TaskFactory.create(executor, listener);
    }
}
