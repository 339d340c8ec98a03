/*
 * Captures a fragment so that PhotoBrowserFragment.stopRefreshing can be passed around as a
 * Runnable and run later with it.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final PhotoBrowserFragment fragment;

    public CallbackRunnable(PhotoBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PhotoBrowserFragment.stopRefreshing(this.fragment);
    }
}
