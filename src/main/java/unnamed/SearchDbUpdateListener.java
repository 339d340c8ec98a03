package unnamed;

/**
 * Callbacks of a SearchDbUpdater, delivered on the main thread: progress in percent while the
 * peak directory is rebuilt, then either finished or failed.
 */
public interface SearchDbUpdateListener {
    void onProgress(int percentage);

    void onUpdateFinished();

    void onUpdateFailed();
}
