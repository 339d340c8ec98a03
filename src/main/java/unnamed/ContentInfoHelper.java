/*
 * Attaches an extras Bundle to a ContentInfo.Builder and returns that builder so calls can be
 * chained.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContentInfo;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder withExtras(ContentInfo.Builder ctx, Bundle extras) {
        return ctx.setExtras(extras);
    }
}
