/*
 * Service base whose static helper asks the package manager for this class's own ServiceInfo,
 * including meta-data.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public abstract class BaseService extends Service {
    public abstract static class Flags {
        public static int getMetaDataFlag() {
            return 512;
        }

    }

    public static ServiceInfo getServiceInfo2(Context context)
            throws PackageManager.NameNotFoundException {
        // The value from getMetaDataFlag is OR-ed with GET_META_DATA so both flag bits go into one
        // lookup; an unknown component raises NameNotFoundException.
        int flags = Flags.getMetaDataFlag() | PackageManager.GET_META_DATA;
        return context
                .getPackageManager()
                .getServiceInfo(
                        new ComponentName(context, BaseService.class), flags);
    }
}
