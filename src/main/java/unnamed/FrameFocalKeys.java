package unnamed;

import android.hardware.camera2.CaptureResult;

/** API 30 key (the zoom ratio of a capture), kept out of line so older devices never resolve it. */
public final class FrameFocalKeys {
    public static CaptureResult.Key<Float> key() {
        return CaptureResult.CONTROL_ZOOM_RATIO;
    }
}
