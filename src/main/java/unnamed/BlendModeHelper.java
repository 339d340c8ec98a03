package unnamed;

import android.graphics.BlendMode;

/**

 Helper for accessing features in BlendMode
 */
public abstract class BlendModeHelper {
    /**
     * BlendMode exists only from API 29, so callers must check the level first.
     */
    public static BlendMode getSrcAtopBlendMode() {
        return BlendMode.SRC_ATOP;
    }
}
