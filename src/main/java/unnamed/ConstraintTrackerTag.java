/*
 * Builds the WorkManager log tag for the constraint tracker once, at class load.
 */
package unnamed;

public abstract class ConstraintTrackerTag {
    public static final String TAG;

    static {
        String tag = androidx.work.Logger.tagWithPrefix("ConstraintTracker");
        // Throws NullPointerException on a null tag, failing class initialization.
        tag.getClass();
        TAG = tag;
    }

    public static final String getTag() {
        return TAG;
    }
}
