/*
 * Reads a package's version code and name; on API 28 and later the code comes from the long
 * accessor, before that from the int field.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Version fields of a PackageInfo.
 */
public final class SignatureHelper {
    private SignatureHelper() {
    }

    public static long getVersionCode(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= 28) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    public static String getVersionName(PackageInfo info) {
        return info.versionName;
    }
}
