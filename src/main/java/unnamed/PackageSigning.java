/*
 * Returns the signingInfo field of a PackageInfo; that field exists only from Android API 28.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;

public abstract class PackageSigning {
    public static SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }
}
