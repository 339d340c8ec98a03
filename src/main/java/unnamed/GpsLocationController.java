/*
 * Drives location updates through the fused location client and forwards improved fixes to the
 * activity. startUpdates builds a request for the chosen priority and registers the shared
 * callback once the permission check passes. The callback keeps only fixes that isBetterLocation
 * judges better than lastLocation, and sends each kept fix on. stopUpdates unregisters the
 * callback and clears lastLocation, so comparison starts again from nothing on the next start.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Controller that handles location updates.
 */
public class GpsLocationController extends LocationHelper {

	public LocationManager locationManager;
	public LocationRequest locationRequest;

	public FusedLocationProviderClient fusedClient;
	public LocationCallback locationCallback;
	/**
	 * The most recent fix that was accepted and sent; null before the first accepted fix and again
	 * after stopUpdates.
	 */
	public Location lastLocation;
	public MainActivity context;


	public GpsLocationController(final MainActivity context) {
		this.context = context;
		Log.i("fennerex","Init Google location controller");

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		fusedClient = LocationServices.getFusedLocationProviderClient(context);
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				if (locationResult != null) {
					Location location = locationResult.getLastLocation();
					if (location != null) {
						Log.d("fennerex", "new loc: " + location.toString());
						if (isBetterLocation(location, lastLocation)) {
							lastLocation = location;
							sendLocation(context, location);
						}
					}
				}
			}

		};
	}

	public static LocationRequest createLocationRequest(final Priority priority) {
		//low power or high accuracy as options
		LocationRequest locationRequest;
		// Low-power branch: a 5 s interval and minimum spacing, at least 10 m of movement between
		// updates, and batched delivery delayed up to 10 s.
		if (priority == Priority.LOW_POWER) {
			locationRequest =
					new LocationRequest.Builder(102, (long) (5 * DateUtils.SECOND_IN_MILLIS))
							.setWaitForAccurateLocation(false)
							.setMinUpdateIntervalMillis((long) (5 * DateUtils.SECOND_IN_MILLIS))
							.setMinUpdateDistanceMeters(10)
							.setMaxUpdateDelayMillis((long) (10 * DateUtils.SECOND_IN_MILLIS))
							.build();
		} else {
			// Other branch: a 1 s interval with a 5 s minimum update interval, and delivery
			// delayed at most 500 ms.
			locationRequest =
					new LocationRequest.Builder(100, DateUtils.SECOND_IN_MILLIS)
							.setWaitForAccurateLocation(false)
							.setMinUpdateIntervalMillis((long) (5 * DateUtils.SECOND_IN_MILLIS))
							.setMaxUpdateDelayMillis((long) (0.5 * DateUtils.SECOND_IN_MILLIS))
							.build();
		}

		return locationRequest;
	}

	@Override
	public void startUpdates(final Priority priority) {
		// The priority is stored before the permission check, so it is set even when no updates
		// end up being requested.
		setPriority(priority);
		if (requestPermission(context, 12)) {

			locationRequest = createLocationRequest(priority);
			fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);
			// This check runs after registration, so updates stay requested while GPS is off and
			// the user is only shown an error.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				UpdateHelper.showGpsError(context);
			}
		}
	}

	@Override
	public void stopUpdates() {
		// Clearing this first means the first fix after a restart is not compared against a stale
		// location.
		lastLocation = null;
		try {
			fusedClient.removeLocationUpdates(locationCallback);
		} catch (SecurityException e) {
			ErrorLogger.logException(e);
			Log.e("fennerex", e.getLocalizedMessage());
		}
	}

}
