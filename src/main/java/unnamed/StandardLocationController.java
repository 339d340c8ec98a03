/*
 * Feeds device location fixes to the app by subscribing this listener to every enabled
 * LocationManager provider and passing on only fixes that isBetterLocation judges better than
 * lastLocation. startUpdates picks the interval and distance from the power mode, records the mode
 * and registers again after removing any earlier registration. stopUpdates unregisters and clears
 * lastLocation, so the first fix after a restart is compared against null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

public class StandardLocationController extends LocationHelper implements LocationListener {

    /**
     * Most recent accepted fix. It is null until the first accepted update and again after
     * stopUpdates.
     */
    public Location lastLocation;
    public LocationManager locationManager;
    public MainActivity context;

    public StandardLocationController(MainActivity context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Log.i("alpineview", "Init Standard location controller");
    }

    @Override
    public void startUpdates(Priority mode) {

        boolean lowPower = false;

        if (mode == Priority.LOW_POWER)
            lowPower = true;

        // Low power asks for at most one update per 5000 ms and 10 m of movement. Any other mode
        // passes 0 and 0, the fastest rate each provider allows.
        long updateIntervalMillis = (lowPower) ? 1000 * 5 : 0;
        float updateIntervalMeters = (lowPower) ? (float) 10.0 : (float) 0.0;

        setPriority(mode);


        if (requestPermission(context, 12)) {

            // Removing first means a repeated call, such as a power-mode switch, does not leave
            // the listener registered at the old rate.
            locationManager.removeUpdates(this);
            // getProviders(true) returns only providers that are enabled now, so a provider
            // enabled later is not subscribed until startUpdates runs again.
            List<String> providers = locationManager.getProviders(true);

            for (String provider : providers) {
                Log.d("alpineview", "Register to provider: " + provider + " lowpower: " + (lowPower ? "true" : "false"));
                locationManager.requestLocationUpdates(provider, updateIntervalMillis, updateIntervalMeters, this);
            }

            // Only GPS is checked, so the notice appears even when other providers were
            // registered.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                showLocationDisabledDialog(context);
        }
    }

    @Override
    public void stopUpdates() {
        lastLocation = null;
        // removeUpdates may throw SecurityException. Here it is reported and logged, not passed
        // on.
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            ErrorReporter.report(e);
            Log.e("alpineview", e.getLocalizedMessage());
        }
    }

    public final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that is not better is dropped without being published.
        if (isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            sendLocation(context, location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("alpineview", "onProviderDisabled");
        // Disabling any provider opens the system location settings screen.
        openLocationSettings();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("alpineview", "onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


}
