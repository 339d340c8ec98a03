/*
 * Callable that postpones PhotoBrowserFragment.getBackupStatus for the given activity and item
 * list until call runs, for example on an executor.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

public final class SessionCallable implements Callable {
    public final MainActivity session;
    public final List items;

    public SessionCallable(MainActivity activity, List list) {
        this.session = activity;
        this.items = list;
    }

    @Override
    public final Object call() {
        return PhotoBrowserFragment.getBackupStatus(this.session, this.items);
    }
}
