package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

/** Base class for location permission handling and location updates. */
public abstract class LocationHelper {

    public enum Priority { HIGH_ACCURACY, LOW_POWER }

    // Values are passed to the native side.
    public enum PermissionState {
        /**
         * Keep these numbers fixed; getValue sends them, not the ordinal.
         */
        UNKNOWN(0),
        PENDING(1),
        GRANTED(2),
        DENIED(3);

        public final int value;

        PermissionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * HIGH_ACCURACY until setPriority is called; startUpdates takes the priority as an argument.
     */
    public Priority priority = Priority.HIGH_ACCURACY;

    /** Opens the app's settings page. */
    public static void openAppSettings(Activity activity, DialogInterface unused, int unused1) {
        // The dialog arguments are unused; the signature fits a button click callback.
        activity.startActivity(
                new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void doNothing(DialogInterface unused, int unused1) {}

    public static boolean isPlayServicesAvailable(Context context) {
        // Only a result of 0 counts as available; every other code means unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public static void notifyPermissionState(MainActivity activity, PermissionState state) {
        // Without an activity or native side, the state is dropped, not kept for later.
        if (activity == null || activity.getNativeMain() == null) {
            return;
        }
        activity.getNativeMain().setLocationServicePermission(state.getValue());
    }

    /**
     * Requests permission if necessary.
     *
     * @return whether the permission has already been received.
     */
    public boolean requestPermission(MainActivity activity, int requestCode) {
        // 0 means granted; only fine location is checked.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            notifyPermissionState(activity, PermissionState.GRANTED);
            return true;
        }

        // PENDING is reported before asking; the answer comes later, so this returns false.
        notifyPermissionState(activity, PermissionState.PENDING);
        ActivityCompat.requestPermissions(activity, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
        return false;
    }

    public void showPermissionDeniedDialog(Activity activity) {

        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
        alertDialog.setTitle(activity.getString(R.string.permission_title));
        alertDialog.setMessage(activity.getString(R.string.permission_message));
        alertDialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                activity.getString(R.string.ok),
                (dialog, which) -> openAppSettings(activity, dialog, which));
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                activity.getString(R.string.cancel),
                LocationHelper::doNothing);

        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException ex) {
            // The activity is no longer valid; the dialog is not shown.
        }
    }

    public void showLocationDisabledDialog(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogTheme).create();
        alertDialog.setTitle(context.getString(R.string.permission_title));
        alertDialog.setMessage(context.getString(R.string.location_disabled_message));
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing to do; the dialog closes itself.
                    }
                });

        // Not wrapped in a try, so a BadTokenException from show reaches the caller.
        alertDialog.show();
    }

    /** Sends a location update to the native side. */
    public void sendLocation(MainActivity activity, Location location) {
        float accuracy = location.getAccuracy();
        // 0 is sent as -1, the value used here for a missing reading; a real reading of exactly 0
        // is sent as -1 too.
        if (accuracy == 0.0f) {
            accuracy = -1.0f;
        }
        // The double altitude is narrowed to float, and an altitude of exactly 0 is also sent as
        // -1.
        float altitude = (float) location.getAltitude();
        if (altitude == 0.0f) {
            altitude = -1.0f;
        }

        float verticalAccuracy = -1.0f;
        // Read only on Android O and later, and only when the fix has a vertical accuracy; otherwise -1 is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (location.hasVerticalAccuracy()) {
                verticalAccuracy = location.getVerticalAccuracyMeters();
                if (verticalAccuracy == 0.0f) {
                    verticalAccuracy = -1.0f;
                }
            }
        }

        // The values are already computed, but nothing is sent without an activity and its native
        // side.
        if (activity == null || activity.getNativeMain() == null) {
            return;
        }
        activity.getNativeMain()
                .updateLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        accuracy,
                        altitude,
                        verticalAccuracy);
    }

    /** Determines whether one Location reading is better than the current Location fix. */
    public boolean isBetterLocation(Location newLocation, Location currentBestLocation) {

        // 60,000 ms, so the two-minute limit below is 120,000 ms.
        final long ONE_MINUTE = 1000 * 60;

        if (newLocation == null) {
            // A null location is never better than a non-null current location.
            return false;
        }
        if (currentBestLocation == null) {
            // A new location is always better than no location.
            return true;
        }

        // Check whether the new location fix is newer or older.
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        // Example: a fix 150,000 ms newer is significantly newer and wins whatever its accuracy.
        boolean isSignificantlyNewer = timeDelta > 2 * ONE_MINUTE;
        boolean isSignificantlyOlder = timeDelta < -2 * ONE_MINUTE;
        boolean isNewer =
                timeDelta > 0;

        if (isSignificantlyNewer) {
            // If the new location is significantly newer, use it.
            return true;
        } else if (isSignificantlyOlder) {
            // If the new location is significantly older, don't use it.
            return false;
        }

        // Difference in accuracy. More accurate is lower in magnitude.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        // The difference is truncated toward zero: 10.4 m against 10.9 m gives 0, so it does not
        // count as more accurate.
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isLessAccurate = accuracyDelta > 0;
        // Accuracy is a radius in meters; 250 against 30 gives 220, which is over the 200 limit.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Determine location providers.
        boolean isFromSameProvider =
                equalProviders(newLocation.getProvider(), currentBestLocation.getProvider());

        // Replace an existing location if the new one is more accurate, or in the
        // following cases:
        //  * The new location is newer and not less accurate.
        //  * The new location is newer, not significantly less accurate, and from the same
        // provider.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /** Checks whether two providers are the same */
    public final boolean equalProviders(String provider1, String provider2) {
        // Two null providers count as equal.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public abstract void startUpdates(Priority priority);

    public abstract void stopUpdates();

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
