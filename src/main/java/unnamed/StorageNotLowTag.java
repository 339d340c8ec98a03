/*
 * Holds one log tag, built once by androidx.work.Logger.tagWithPrefix when the class is loaded.
 */
package unnamed;

public abstract class StorageNotLowTag {
    public static final String TAG = androidx.work.Logger.tagWithPrefix("StorageNotLowTracker");

    public static final String getTag() {
        return TAG;
    }
}
