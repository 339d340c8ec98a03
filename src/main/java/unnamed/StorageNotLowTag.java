/*
 * Holds one log tag, built once by WorkLog.tagWithPrefix when the class is loaded.
 */
package unnamed;

public abstract class StorageNotLowTag {
    public static final String TAG = WorkLog.tagWithPrefix("StorageNotLowTracker");

    public static final String getTag() {
        return TAG;
    }
}
