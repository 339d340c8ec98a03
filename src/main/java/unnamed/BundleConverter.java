package unnamed;

import android.os.Bundle;

/**
 * Converts data stored in a {@link android.os.Bundle} into a {@link Result}.
 */
public interface BundleConverter {

    /**
     * Converts the provided {@link Bundle} into a {@link Result}.
     *
     * @param data the bundle that will be converted
     */
    Result convert(Bundle data);
}
