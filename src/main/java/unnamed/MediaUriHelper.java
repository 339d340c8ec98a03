/*
 * Converts a document Uri to its MediaStore media Uri for the given context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaUriHelper {
  public static Uri getMediaUri(Context context, Uri documentUri) {
    return MediaStore.getMediaUri(context, documentUri);
  }
}
