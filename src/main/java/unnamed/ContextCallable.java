/*
 * Callable that returns PhotoBackupSheet2.countUnbackedPhotos for the context captured at
 * construction, computed only when call runs.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextCallable implements Callable {
    public final Context context;

    public ContextCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return PhotoBackupSheet2.countUnbackedPhotos(this.context);
    }
}
