/*
 * Wraps a Supplier as a Runnable whose run hands it to TaskRunner.execute.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final Supplier target;

    @Override
    public final void run() {
        TaskRunner.execute(this.target);
    }

    public ActionRunnable(Supplier target) {
        this.target = target;
    }
}
