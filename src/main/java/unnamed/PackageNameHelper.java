/*
 * Static wrapper returning the context's op package name, the name AppOpsManager calls expect.
 */
package unnamed;

import android.content.Context;

public abstract class PackageNameHelper {
    public static String getOpPackageName(Context obj) {
        return obj.getOpPackageName();
    }
}
