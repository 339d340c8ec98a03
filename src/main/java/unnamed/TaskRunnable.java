/*
 * When run, passes the stored Marker to ms0.c and does nothing else.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final Marker task;

    public TaskRunnable(Marker task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ms0.c(this.task);
    }
}
