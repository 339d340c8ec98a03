package org.fennerex.base.jni;

import org.fennerex.base.common.MetaDataEntry;

/**
 * A peak as PanoramaCalcNativeLib.getMetaDataEntryArray delivers it: [0] id, [1] elevation (m),
 * [2] distance (m), [3] azimuth (1/100 degree), [4] elevation angle (1/100 degree), [5] latitude
 * and [6] longitude (1e-6 degree), [7] visible (1/0); the rest is unused.
 */
public class NativeMetaDataEntry extends MetaDataEntry {
    public NativeMetaDataEntry(PanoramaCalcNativeLib calc, int[] entries) {
        id = entries[0];
        elevation = entries[1];
        distance = entries[2];
        azimuth = entries[3] / 100.0f;
        elevationAngle = entries[4] / 100.0f;
        latitude = entries[5] / 1e6;
        longitude = entries[6] / 1e6;
        visible = entries[7] != 0;
    }
}
