/*
 * Passes each native peak-directory progress callback, with both integers unchanged, to
 * SearchDbUpdater.reportProgress for the stored loader.
 */
package unnamed;

import org.fennerex.base.jni.JniPeakDirectory;

public final class ProgressAdapter implements JniPeakDirectory.Progress {
    public final SearchDbUpdater loader;

    public ProgressAdapter(SearchDbUpdater loader) {
        this.loader = loader;
    }

    @Override  // org.fennerex.base.jni.JniPeakDirectory$Progress
    public final void onProgress(int v, int v1) {
        SearchDbUpdater.reportProgress(this.loader, v, v1);
    }
}
