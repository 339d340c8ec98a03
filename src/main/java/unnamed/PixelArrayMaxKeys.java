package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

/** API 31 key, kept out of line so older devices never resolve it. */
public final class PixelArrayMaxKeys {
    public static CameraCharacteristics.Key<Size> key() {
        return CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE_MAXIMUM_RESOLUTION;
    }
}
