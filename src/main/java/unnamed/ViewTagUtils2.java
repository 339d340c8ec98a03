/*
 * Stores a tag descriptor on a view under a fixed resource key.
 */
package unnamed;

import android.view.View;

public abstract class ViewTagUtils2 {
   public static final void bindTag(View view, TagDescriptor descriptor) {
      view.setTag(ViewRes.resIdSecondary, descriptor);
   }
}
