package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.fennerex.base.jni.JniPeakDirectory;

/**
 * Rebuilds the native peak directory (JniPeakDirectory.rebuild) on its own thread and reports to
 * its listener on the main thread. The listener may be replaced while the rebuild runs (a fragment
 * that is attached again takes over the callbacks); a null listener drops the reports.
 */
public class SearchDbUpdater extends Thread {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile SearchDbUpdateListener listener;

    public SearchDbUpdater() {
        super("SearchDbUpdater");
    }

    public void setListener(SearchDbUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the rebuild's thread; the listener hears of it on the main thread.
     */
    public static void reportProgress(final SearchDbUpdater loader, int rowsDone, int rowsTotal) {
        // e.g. 250 of 1000 rows gives 25; an empty total counts as done.
        final int percentage = rowsTotal > 0 ? (int) (100L * rowsDone / rowsTotal) : 100;
        loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchDbUpdateListener l = loader.listener;
                if (l != null) {
                    l.onProgress(percentage);
                }
            }
        });
    }

    @Override
    public void run() {
        boolean ok;
        try {
            JniPeakDirectory.rebuild(new ProgressAdapter(this));
            ok = !JniPeakDirectory.needsRebuild();
        } catch (RuntimeException e) {
            Log.w("summitview", "Search database rebuild failed", e);
            ok = false;
        }
        final boolean finished = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchDbUpdateListener l = listener;
                if (l == null) {
                    return;
                }
                if (finished) {
                    l.onUpdateFinished();
                } else {
                    l.onUpdateFailed();
                }
            }
        });
    }
}
