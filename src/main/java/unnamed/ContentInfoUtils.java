/*
 * Builds a ContentInfo from a builder the caller has already configured.
 */
package unnamed;

import android.view.ContentInfo;

public abstract class ContentInfoUtils {
    public static ContentInfo build(ContentInfo.Builder builder) {
        return builder.build();
    }
}
