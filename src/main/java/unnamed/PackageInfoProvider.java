/*
 * Thin wrapper over a Context's PackageManager and AppOpsManager. It looks up an app's label,
 * ApplicationInfo and PackageInfo, and checks whether a package name belongs to a uid. The lookups
 * pass NameNotFoundException through for unknown packages.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoProvider {

  public final Context context;

  public PackageInfoProvider(Context context) {
    this.context = context;
  }

  public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
    final PackageManager packageManager = context.getPackageManager();
    // Fetches ApplicationInfo with no flags only so the label can be resolved from it.
    return packageManager.getApplicationLabel(
            packageManager.getApplicationInfo(packageName, 0));
  }

  public ApplicationInfo getApplicationInfo2(String accountType, int flags)
          throws PackageManager.NameNotFoundException {
    return context
            .getPackageManager()
            .getApplicationInfo(accountType, flags);
  }

  public PackageInfo getPackageInfo2(String packageName, int flags)
          throws PackageManager.NameNotFoundException {
    return context
            .getPackageManager()
            .getPackageInfo(packageName, flags);
  }

  public final boolean isPackageAllowed(int packageUid, String packageName) {
    try {
      AppOpsManager appBuilder = (AppOpsManager)
              context.getSystemService(Context.APP_OPS_SERVICE);
      if (appBuilder == null) {
        throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
      }
      // checkPackage throws SecurityException when the name does not belong to the uid, which
      // becomes false; a missing AppOpsManager throws NullPointerException instead of returning
      // false.
      appBuilder.checkPackage(packageUid, packageName);
      return true;
    } catch (SecurityException e) {
      return false;
    }
  }
}
