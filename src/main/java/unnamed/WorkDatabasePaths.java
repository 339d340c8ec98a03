/*
 * Holds a WorkManager-prefixed log tag and the suffixes -journal, -shm and -wal as static values.
 */
package unnamed;

public abstract class WorkDatabasePaths {
    public static final String[] SIDECAR_SUFFIXES;
    public static final String TAG;

    static {
        TAG = androidx.work.Logger.tagWithPrefix("WrkDbPathHelper");
        SIDECAR_SUFFIXES = new String[]{"-journal", "-shm", "-wal"};
    }

    /**
     * Returns the same array object on every call.
     */
    public static final String[] getSidecarSuffixes() {
        return SIDECAR_SUFFIXES;
    }

    public static final String getTag() {
        return TAG;
    }
}
