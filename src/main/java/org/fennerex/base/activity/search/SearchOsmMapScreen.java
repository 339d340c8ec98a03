/*
 * Shows an osmdroid map centred on the inherited location and lets the user pan it to pick a
 * point. Setup runs from onCreate, which then hands the activity to Kiwi, and the later lifecycle
 * methods call the superclass first and then Kiwi. While the map scrolls, onScroll reads the map
 * centre and passes it to showLatLng. The bullseye button toasts that centre as text, and the
 * go-to button passes it to returnLocation. Coordinates move between this code's GeoPoint, in
 * degrees, and osmdroid's integer microdegrees (E6).
 */
package org.fennerex.base.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.amazon.android.Kiwi;

import org.osmdroid.views.MapView;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;
import unnamed.GeoPoint;

public class SearchOsmMapScreen extends SearchMapScreen implements org.osmdroid.events.MapListener {
	private MapView mapView;
	
	private void onCreateSearchOsmMapScreen(Bundle savedInstanceState) {
		super.setupScreen(savedInstanceState, R.layout.searchosmmapscreen);
		
		mapView = (MapView) findViewById(R.id.SearchMapOsm);

		//
		// find out whether we have multi-touch capability
		//
		boolean multiTouchSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
			
		// enable map zooming, allow multi-touch zooming if possible
		mapView.setBuiltInZoomControls(!multiTouchSupported);
		// Built-in zoom buttons appear only when the device lacks multi-touch, while pinch zooming
		// stays enabled either way, so a multi-touch device gets pinch zooming alone.
		mapView.setMultiTouchControls(true);
		
		mapView.setTileSource(org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK);

		mapView.getController().setZoom(13);
		mapView.setMapListener(this);
		
		//
		// Move map to location
		//	
		GeoPoint coord = location.toGeoPoint();
		// osmdroid's GeoPoint here takes integer microdegrees, and the cast truncates, so a
		// latitude of 47.1234567 becomes 47123456.
		mapView.getController().setCenter(
				new org.osmdroid.util.GeoPoint((int) (coord.getLatitude() * 1e6), (int) (coord.getLongitude() * 1e6)));
		
		showLatLng(coord);
	}

	public final boolean isSearchEnabled() {
		return false;
	}
	
	public final boolean onScroll(org.osmdroid.events.ScrollEvent event) {
		org.osmdroid.api.IGeoPoint coord = mapView.getMapCenter();
		
		// Dividing by the double 1e6 turns microdegrees back into degrees, so 47123456 becomes
		// 47.123456; integer division would drop the fraction.
		showLatLng(new GeoPoint(coord.getLatitudeE6()/1e6, coord.getLongitudeE6()/1e6));
			
		return false;
	}

	public boolean onZoom(org.osmdroid.events.ZoomEvent event) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi sees the result first, and the superclass handles it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onClickBullseyeButton(View v) {
		org.osmdroid.api.IGeoPoint coord = mapView.getMapCenter();

		CoordinateText loc =
			new CoordinateText(coord.getLatitudeE6()/1e6, coord.getLongitudeE6()/1e6);

		Toast.makeText(getApplicationContext(), loc.getText(),
		Toast.LENGTH_SHORT).show();
	}

	public void onClickGotoButton(View v) {
		org.osmdroid.api.IGeoPoint coord = mapView.getMapCenter();

		returnLocation(new GeoPoint(coord.getLatitudeE6()/1e6, coord.getLongitudeE6()/1e6));

	}

	public void onCreate(Bundle savedInstanceState) {
		onCreateSearchOsmMapScreen(savedInstanceState);
		
		Kiwi.onCreate(this, true);
	}

	public Dialog onCreateDialog(int id) {
		// Kiwi may supply the dialog for this id, and a null return falls back to the superclass.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		} 
		return dialog;
	}

	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog == null) {
			dialog = super.onCreateDialog(id, args);
		} 
		return dialog;
	}

	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
