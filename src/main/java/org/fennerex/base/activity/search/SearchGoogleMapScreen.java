/*
 * Lets the user pick a location by panning a terrain map, and returns the map centre through
 * returnLocation. setupScreen builds the window and reads the starting location, then the map is
 * requested asynchronously. map stays null until onMapReady, and each button handler returns early
 * until then. Once the map is ready, the camera is centred on the starting location, zoomed to
 * level 13, and a camera change listener is attached.
 */
package org.fennerex.base.activity.search;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;
import unnamed.GeoPoint;

/**
 * Selection of location from a map.
 */
public class SearchGoogleMapScreen extends SearchMapScreen implements OnMapReadyCallback
{
	GoogleMap map;
	
	@Override
	public void onClickBullseyeButton(View v) 
	{
		if (map == null)
			return;
		// The camera target is the point under the centre of the map view, which is the position
		// both buttons act on.
		LatLng pos = map.getCameraPosition().target;
		// The centre is converted to float for CoordinateText, and the toast shows its text form
		// without leaving the screen.
		CoordinateText p = new CoordinateText((float)pos.latitude, (float)pos.longitude);

		Toast.makeText(getApplicationContext(), p.getText(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClickGotoButton(View v) 
	{
		if (map == null)
			return;
		LatLng pos = map.getCameraPosition().target;
		// Hands the centre to returnLocation, which adds the starting altitude and finishes the
		// screen.
		returnLocation(new GeoPoint(pos.latitude, pos.longitude));
	}

	/**
	 * Opens a one-line text dialog; SearchConfirmListener gets the input field and acts on OK,
	 * while cancel only closes the dialog.
	 */
	public void onClickSearchButton(View v)
	{
		final EditText input = new EditText(this);
        
		input.setText("");
		input.setSingleLine(true);
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this)
 			.setMessage(getString(R.string.search))
 			.setView(input)
 			.setPositiveButton(getString(R.string.ok), new SearchConfirmListener(this, input))
 			.setNegativeButton(getString(R.string.cancel), null);
    	alert.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// setupScreen runs the base onCreate and sets this layout, which has to contain the
		// SearchMap fragment looked up next.
		super.setupScreen(savedInstanceState, R.layout.searchgooglemapscreen);
		
		((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.SearchMap)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		map = googleMap;
		if (map != null)
		{
			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
	        // The listener receives the screen so camera moves can be reported back to it.
	        map.setOnCameraChangeListener(new CameraChangeListener(this));
	        
	        // adjust position
	        
	        GeoPoint bounds = location.toGeoPoint();

	        CameraUpdate center =
	                CameraUpdateFactory.newLatLng(new LatLng(bounds.getLatitude(),
	                		bounds.getLongitude()));
	        CameraUpdate zoom = CameraUpdateFactory.zoomTo(13);
	        // The centre is moved at once, and then the zoom is animated, so the view jumps to the
	        // place and zooms in.
	        map.moveCamera(center);
	        map.animateCamera(zoom);
		}
	}

}
