package unnamed;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

/** API 31 key, kept out of line so older devices never resolve it. */
public final class ActiveArrayMaxKeys {
    public static CameraCharacteristics.Key<Rect> key() {
        return CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE_MAXIMUM_RESOLUTION;
    }
}
