/*
 * Static helper that sets a ContentInfo builder's link URI and returns what the platform call
 * gives back.
 */
package unnamed;

import android.net.Uri;
import android.view.ContentInfo;

public abstract class ContentInfoUtils2 {
	public static ContentInfo.Builder setLinkUri(ContentInfo.Builder builder, Uri uri) {
		return builder.setLinkUri(uri);
	}
}
