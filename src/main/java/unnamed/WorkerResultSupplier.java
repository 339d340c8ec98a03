/*
 * Supplier whose get calls the static Worker.n with the captured worker and returns the result
 * unchanged.
 */
package unnamed;

import androidx.work.Worker;

public final /* synthetic */ class WorkerResultSupplier implements Supplier2 {
    public final /* synthetic */ Worker worker;

    public WorkerResultSupplier(Worker worker) {
        this.worker = worker;
    }

    @Override
    public final Object get() {
        return doWork();
    }

    public final Object doWork() {
        return Worker.n(this.worker);
    }
}
