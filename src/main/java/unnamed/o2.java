/*
 * k2 subclass for asking for one permission. d wraps the permission in a one-element array for
 * n2.a.a, and e returns k2.a(true) when bp.a gives 0, otherwise null. c reads the result Intent
 * and reports whether the request was granted.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class o2 extends k2 {
    @Override
    public Intent a(Context context, Object input) {
        return this.d(context, (String) input);
    }

    @Override
    public k2.a b(Context context, Object input) {
        return this.e(context, (String) input);
    }

    public Intent d(Context context, String permission) {
        return n2.a.a(new String[]{permission});
    }

    public k2.a e(Context context, String permission) {
        int permissionState = bp.a(context, permission);
        k2.a syncResult = null;
        if (permissionState == 0) {
            syncResult = new k2.a(true);
        }

        return syncResult;
    }

    @Override
    public Boolean c(int resultCode, Intent intent) {
        boolean granted = false;
        // -1 is Activity.RESULT_OK; any other code, or a null intent, means not granted.
        if (intent != null && resultCode == -1) {
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null) {
                int count = grantResults.length;
                int index = 0;

                // The loop breaks out of the labeled block when the array is used up, which skips
                // granted = true. Finding a 0 (PERMISSION_GRANTED) breaks only the while loop. So
                // [-1, 0] gives true at index 1, while [] or [-1] gives false.
                search: {
                    while (true) {
                        if (index >= count) {
                            break search;
                        }

                        if (grantResults[index] == 0) {
                            break;
                        }

                        ++index;
                    }

                    granted = true;
                }
            }

            return granted;
        } else {
            return false;
        }
    }
}
