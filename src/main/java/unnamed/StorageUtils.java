/*
 * Forwards to StorageManager.isCacheBehaviorTombstone for the given file and lets its IOException
 * propagate.
 */
package unnamed;

import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;

public abstract class StorageUtils {
    public static boolean isCacheBehaviorTombstone(StorageManager storageManager, File file) throws IOException {
        return storageManager.isCacheBehaviorTombstone(file);
    }
}
