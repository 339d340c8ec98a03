/*
 * Holds the WorkManager-prefixed log tag for the battery-not-low tracker, computed once when the
 * class loads.
 */
package unnamed;

public abstract class BatteryNotLowTags {

  public static final String TAG = androidx.work.Logger.tagWithPrefix("BatteryNotLowTracker");

  public static final String getTag() {
    return TAG;
  }
}
