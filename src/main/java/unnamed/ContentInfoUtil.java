/*
 * Returns the source constant of a platform ContentInfo through one static call.
 */
package unnamed;

import android.view.ContentInfo;

public abstract class ContentInfoUtil {
    public static int getSource(ContentInfo contentInfo) {
        return contentInfo.getSource();
    }
}
