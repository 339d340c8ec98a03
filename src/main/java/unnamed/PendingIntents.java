/*
 * Sets, once at class load, a flag value of 1 << 25 on API level S and above and zero below.
 * getActivity passes the caller's flags to PendingIntent.getActivity unchanged, so callers must
 * add the field themselves.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntents {
    public static final int immutableFlag;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        immutableFlag = sdkVersion >= Build.VERSION_CODES.S ? 1 << 25 : 0;
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags)
    {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
