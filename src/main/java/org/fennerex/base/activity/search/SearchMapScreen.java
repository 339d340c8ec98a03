/*
 * Shared base for map-based location pickers. A subclass calls setupScreen from onCreate to get a
 * full-screen window with a custom title bar, the latitude/longitude label and the starting
 * location from the intent. It can then show a point with showLatLng and send the chosen point
 * back with returnLocation, which attaches the map tracker event. Subclasses provide the bullseye
 * and goto handlers, and onResume asks for sensor-driven landscape orientation.
 */
package org.fennerex.base.activity.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.settings.DeviceCapabilities;
import unnamed.CoordinateFormat;
import unnamed.GeoPoint;
import org.fennerex.base.ui.PFTextView;

/**
 * Preparation for map screens.
 */
public abstract class SearchMapScreen extends FragmentActivity
{
	protected CoordinateText location;
	private TextView latLngLabel;
	
	public static boolean isGooglePlayAvailable(Context context)
	{
		// When the flavor check is true, Play services are not queried at all and the answer is
		// false.
		if (org.fennerex.base.AppFlavor.isAmazon())
			return false;
		else
		{
			int av = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			// Any status other than SUCCESS, such as services missing or needing an update, counts
			// as not available.
			return av == ConnectionResult.SUCCESS;
		}
	}
	
	/**
	 * Set up the full screen window with the custom title bar
	 * and the given content view.
	 */
	public final void setupScreen(Bundle savedInstanceState, int contentViewId)
	{	
		// Calls FragmentActivity.onCreate itself, so a subclass's onCreate must go through here
		// and not call super.onCreate as well.
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView; the custom title layout is
		// applied right after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(contentViewId);
	    getWindow().setFeatureInt (Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

	    // showLatLng writes to this label, so it needs setupScreen to have run first.
	    latLngLabel = (TextView)findViewById(R.id.textViewLatLng);
		
		PFTextView htxt = (PFTextView)findViewById(R.id.textTitle);
		htxt.setText(getTitle());

	    // The starting location is kept for centring the map and for the altitude that
	    // returnLocation copies into the result.
	    location = CoordinateText.fromIntent(this.getIntent());
	}

	protected final void showLatLng(GeoPoint coor)
	{
		// The pair is formatted in the coordinate format chosen in the device settings.
		String text = CoordinateFormat.formatPair(coor.getLatitude(), coor.getLongitude(), true, DeviceCapabilities.getCoordinateFormat());
		latLngLabel.setText(text);
	}
	
	protected final void returnLocation(GeoPoint bounds)

	{
		// The position is converted to float, and its altitude comes from the starting location,
		// not from the map.
		CoordinateText position = new CoordinateText((float)bounds.getLatitude(), (float)bounds.getLongitude());
		position.setAltitude(location.getAltitude());
		
		Intent intent = new Intent();
		position.writeTo(intent);
		// The map tracker event tells the screens above which picker produced the result.
		intent.putExtra("pftracker.event", org.fennerex.base.TrackerEvent.map.name());
		this.setResult(RESULT_OK, intent);
		
		finish();
	}

	public abstract void onClickBullseyeButton(View view);
	
	public abstract void onClickGotoButton(View view);
	
	public void backButtonClicked(View view)
	{
		finish();
	}
	
	@Override
	protected void onResume()
	{
		// Sensor controlled landscape orientation
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			// Sensor landscape allows either landscape direction; the version check limits it to
			// API levels that define the constant.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// The orientation request is made before the base onResume runs.
		super.onResume();
	}
}
