/*
 * Runnable wrapper that passes the stored ResultListener to SyncTasks.run when executed.
 */
package unnamed;

public final class SyncRunnable implements Runnable {
    public final ResultListener task;

    public SyncRunnable(ResultListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SyncTasks.run(task);
    }
}
