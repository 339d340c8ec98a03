/*
 * Completion hook that, only for successful tasks, queues a ListenerNotifier on the stored
 * executor unless the listener is null. The listener is checked under the lock, but the notifier
 * is queued outside it, so the listener can still change between the check and the notifier's run.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskCompletionDispatcher implements DeferredTask {

    public final Object lock = new Object();

    public final Executor executor;
    public TaskListener listener;

    public TaskCompletionDispatcher(Executor executor, TaskListener listener) {
        this.executor = executor;
		this.listener = listener;
    }

    @Override
    public final void onComplete(Task2 task) {
        if (task.isSuccessful()) {
                synchronized (lock) {
					if (listener == null) {
						return;
					}
            	}
            	executor.execute(new ListenerNotifier(this));
            }
    }

	public final Object getLock() {
		return lock;
	}

	public final TaskListener getListener() {
		return listener;
	}
}
