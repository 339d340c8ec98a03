/*
 * Stores a TagValue on a view under the fixed valueTag key.
 */
package unnamed;

import android.view.View;

public abstract class ViewTags {

    public static final void setViewTag(View view, TagValue value) {
        view.setTag(ViewTagIds.valueTag, value);
    }
}
