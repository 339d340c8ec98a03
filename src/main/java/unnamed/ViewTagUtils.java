/*
 * Attaches the ViewOwner to a view under the ownerTag key.
 */
package unnamed;

import android.view.View;

public final class ViewTagUtils {
    public static final void setViewTag(View view, ViewOwner metadata) {
        view.setTag(ViewTagIds.ownerTag, metadata);
    }
}
