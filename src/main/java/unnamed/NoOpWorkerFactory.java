/*
 * A shared single instance whose createWorker returns null for every worker class name and set of
 * parameters, so it never builds a worker itself.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class NoOpWorkerFactory extends WorkerProvider {
    public static final NoOpWorkerFactory INSTANCE;

    static {
        INSTANCE = new NoOpWorkerFactory();
    }

    @Override
    public Void createWorker(Context context0, String s, WorkerParameters workerParameters0) {
        return null;
    }
}
