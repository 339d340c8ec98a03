package org.fennerex.area.alps;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services on the device: the host has none, so the app's availability
 * check (LocationHelper.isPlayServicesAvailable) is answered "available" (0) for the photo backup.
 * Needs @Config(instrumentedPackages = "com.google.android.gms.common").
 */
@Implements(className = "com.google.android.gms.common.GoogleApiAvailability", isInAndroidSdk = false)
public class ShadowPlayServicesStandIn {
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    @Implementation
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return 0;
    }
}
