package unnamed;

import android.util.Log;

/**
 * Status of the installed elevation (DEM) data and peak set, as reported by
 * JniLivePanoWindow.dataControllerUpdateTiles before each tile update. The flags stay set for
 * the rest of the process once reported.
 */
public abstract class DataStatus {
    public static volatile boolean demDataOutdated = false;
    public static volatile boolean peakSetInactive = false;

    public static void onDemDataOutdated() {
        demDataOutdated = true;
        Log.w("fennerex", "data status: DEM data outdated (version < 12)");
    }

    public static void onPeakSetInactive() {
        peakSetInactive = true;
        Log.w("fennerex", "data status: peak set inactive");
    }
}
