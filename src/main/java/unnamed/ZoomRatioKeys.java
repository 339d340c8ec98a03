package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

/** API 30 key, kept out of line so older devices never resolve it. */
public final class ZoomRatioKeys {
    public static CameraCharacteristics.Key<Range<Float>> key() {
        return CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE;
    }
}
