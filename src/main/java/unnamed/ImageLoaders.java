/*
 * Returns an ImageLoader built from options that take only the context, after making sure
 * LoaderInit has run.
 */
package unnamed;

import android.content.Context;

public abstract class ImageLoaders {
   public static ImageLoader getImageLoader(Context context) {
      LoaderInit.ensureInitialized();
      return ImageLoader.create(LoaderOptions.builder(context).build());
   }
}
