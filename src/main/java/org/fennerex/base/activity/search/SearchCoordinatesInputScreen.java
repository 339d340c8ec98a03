/*
 * Lets the user enter a latitude and longitude either as degrees, minutes and seconds or as whole
 * degrees plus decimal digits, and returns the signed result to the activity that started the
 * screen. onCreate reads the starting coordinates from the launching intent and fills every field
 * through setLatitude and setLongitude. Only after that does it attach the text watchers and the
 * direction toggle listeners. The static update methods turn one field group into a value and
 * rewrite the other group. The shared suppressTextUpdates flag keeps field writes made by a setter
 * from starting another conversion. Values are stored without sign, with the direction kept in
 * latPositive and lngPositive; onClickGotoButton applies it.
 */
package org.fennerex.base.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.fennerex.area.alps.R;
import org.fennerex.base.ScreenMetrics;
import org.fennerex.base.activity.util.NavigationActivityBase;
import org.fennerex.base.common.CoordinateText;
import unnamed.CoordinateFormat;
import unnamed.CoordinateFormat.Dms;
import unnamed.CoordinateFormat.Hemisphere;
import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

/**
 * The static update methods take the screen as a parameter instead of using this, and reach its
 * fields and flag directly.
 */
public class SearchCoordinatesInputScreen extends NavigationActivityBase
{
	 /**
	  * Suppress double updates from text field edit
  	  * events.
	  */
	 boolean suppressTextUpdates = false;
	 
	 /**
	  * Text format for 2 digits.
      */
	 NumberFormat decimalFormat = new DecimalFormat("#00");

	 /**
	  * Parse a value to integer or return 0
	  * if parse fails.
	  * @param value Value to be parsed.
	  * @return Integer value.
	  */
     static int parseIntOrZero(String value)
     {
    	 // Any text that Integer.parseInt rejects counts as zero, so a blank field, "7a" or a lone
    	 // "-" all give 0 rather than an exception.
    	 try
		{	
    		 return Integer.parseInt(value);
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}    	 
     }
	 
	 /**
	  * Parse a value to float or return 0
	  * if parse fails.
	  * @param value Value to be parsed.
	  * @return Float value.
	  */
     static float parseFloatOrZero(String value)
     {
    	 // Float.parseFloat accepts "12" and "0.", so "0." gives 0.0; empty or non-numeric text
    	 // falls through to 0.
    	 try
		{	
    		 return Float.parseFloat(value);
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}    	 
     }

	  /**
	   * The current coordinates.
	   */
	  CoordinateText coordinates;

	  /**
	   * Latitude direction toggle.
	   */
	  ButtonToggle latDirectionToggle;

	  /**
	   * Input field.
	   */
	  EditText latHourField;
	  
	  /**
	   * Input field.
	   */
	  EditText latMinuteField;
	  
	  /**
	   * Input field.
	   */
	  EditText latSecondField;
	  
	  /**
	   * Sign label.
	   */
	  TextView latDirectionText;
	  
	  /**
	   * Input field.
	   */
	  EditText latDegreesField;

	  /**
	   * Comma label.
	   */
	  TextView latCommaText;
	  
	  /**
	   * Input field.
	   */
	  EditText latDecimalField;

	  /**
	   * Longitude direction toggle.
	   */
	  ButtonToggle lngDirectionToggle;

	  /**
	   * Input field.
	   */
	  EditText lngHourField;
	  
	  /**
	   * Input field.
	   */
	  EditText lngMinuteField;
	  
	  /**
	   * Input field.
	   */
	  EditText lngSecondField;
	  
	  /**
	   * Sign label.
	   */
	  TextView lngDirectionText;
	  
	  /**
	   * Input field.
	   */
	  EditText lngDegreesField;

	  /**
	   * Comma label.
	   */
	  TextView lngCommaText;
	  
	  /**
	   * Input field.
	   */
	  EditText lngDecimalField;

	  
	  /**
	   * Latitude positive flag.
	   */
	  boolean latPositive;

	  /**
	   * Latitude value (always positive).
	   */
	  double latitudeValue;
	  
	  /**
	   * Longitude positive flag.
	   */
	  boolean lngPositive;

	  /**
	   * Longitude value (always positive).
	   */
	  double longitudeValue;
	  
	  /**
	   * Set the latitude value.
	   * @param value Latitude value.
	   * @param setGradMinSec If true set the fields for degrees, minutes and seconds.
	   * @param setDecimal If true set the fields for decimal degrees.
	   */
	  final void setLatitude(double value, boolean setGradMinSec, boolean setDecimal)
	  {
		  // Re-entry guard: while another write is in progress the call is dropped entirely, and
		  // the stored value is not updated either.
		  if (suppressTextUpdates)
			  return;
		  // The flag is raised before any setText, so text watchers fired by these writes see it
		  // and do nothing.
		  suppressTextUpdates = true;

		  // Only the magnitude is stored: for -12.5 this field holds 12.5 and the sign stays in
		  // latPositive.
		  latitudeValue = Math.abs(value);
	
		  if (setGradMinSec)
		  {
			  Dms dms = CoordinateFormat.toDms(latitudeValue);
			  // Degrees are written without padding, so 7 stays "7".
			  latHourField.setText(String.format(Locale.US, "%s", dms.degrees));
			  // The "#00" format pads to two digits (5 becomes "05"), and the int cast truncates
			  // seconds, so 7.9 shows as "07".
			  latMinuteField.setText(decimalFormat.format(dms.minutes));
			  latSecondField.setText(decimalFormat.format((int)dms.seconds));
		  }
		  
		  if (setDecimal)
		  {
			  // CoordinateFormat splits the magnitude into the part before the point and the
			  // digits after it; updateLatitudeFromDecimal joins them again.
			  latDegreesField.setText(CoordinateFormat.formatDegrees(latitudeValue));
			  latDecimalField.setText(CoordinateFormat.formatDecimal(latitudeValue));
		  }
		  
		  // Cleared only after both groups are written, so field changes made after this count as
		  // user edits again.
		  suppressTextUpdates = false;
	  }
	 
	  /**
	   * Set the longitude value.
	   * @param value longitude value.
	   * @param setGradMinSec If true set the fields for degrees, minutes and seconds.
	   * @param setDecimal If true set the fields for decimal degrees.
	   */
	  final void setLongitude(double value, boolean setGradMinSec, boolean setDecimal)
	  {
		  // Same guard, magnitude rule and write order as setLatitude, applied to the longitude
		  // fields.
		  if (suppressTextUpdates)
			  return;
		  suppressTextUpdates = true;

		  longitudeValue = Math.abs(value);

		  if (setGradMinSec)
		  {
			  Dms dms = CoordinateFormat.toDms(longitudeValue);
			  lngHourField.setText(String.format(Locale.US, "%s", dms.degrees));
			  lngMinuteField.setText(decimalFormat.format(dms.minutes));
			  lngSecondField.setText(decimalFormat.format((int)dms.seconds));
		  }
		  
		  if (setDecimal)
		  {
			  lngDegreesField.setText(CoordinateFormat.formatDegrees(longitudeValue));
			  lngDecimalField.setText(CoordinateFormat.formatDecimal(longitudeValue));
		  }
		  
		  suppressTextUpdates = false;
	  }

	  /**
	   * Update the latitude from the degree, minute and second fields.
	   * Minutes and seconds are limited to 59.
	   */
	  static void updateLatitudeFromDms(SearchCoordinatesInputScreen screen)
	  {
		  // Returns at once when the text change came from a setter's own field write.
		  if (screen.suppressTextUpdates)
			  return;
		  Dms dms = new Dms();
		  // Hemisphere is fixed to positive because only magnitudes are handled here; the sign
		  // comes from latPositive.
		  dms.hemisphere = Hemisphere.positive;
		  dms.degrees = parseIntOrZero(screen.latHourField.getText().toString());
		  dms.minutes = parseIntOrZero(screen.latMinuteField.getText().toString());
		  // Seconds are parsed as an integer, so a fractional entry such as "12.5" fails to parse
		  // and counts as 0.
		  dms.seconds = parseIntOrZero(screen.latSecondField.getText().toString());
		  // Raised while clamping, so the corrective setText calls below do not start this method
		  // again.
		  screen.suppressTextUpdates = true;
		  // Example: minutes typed as "75" become 59 and the field is rewritten to "59"; degrees
		  // are not limited.
		  if (dms.minutes >= 60)
		  {
			  dms.minutes = 59;
			  screen.latMinuteField.setText("59");
		  }
		  if (dms.seconds >= 60.0)
		  {
			  dms.seconds = 59;
			  screen.latSecondField.setText("59");
		  }
		  // Must be lowered before setLatitude, or that call would see the flag and skip the
		  // update.
		  screen.suppressTextUpdates = false;
		  // Rewrites only the decimal fields, so the DMS text the user is typing is left as it is.
		  screen.setLatitude(CoordinateFormat.toDecimalDegrees(dms), false, true);
	  }

	  /**
	   * Update the latitude from the decimal degree fields.
	   */
	  static void updateLatitudeFromDecimal(SearchCoordinatesInputScreen screen)
	  {
		  // Joins the two decimal fields: "47" and "25" give 47 + 0.25 = 47.25, and an empty
		  // decimal field gives "0." which is 0. Parsing goes through float, so precision is below
		  // double; only the DMS fields are rewritten.
		  screen.setLatitude(parseFloatOrZero(screen.latDegreesField.getText().toString())
				  + parseFloatOrZero("0." + screen.latDecimalField.getText()), true, false);
	  }

	  /**
	   * Update the longitude from the degree, minute and second fields.
	   * Minutes and seconds are limited to 59.
	   */
	  static void updateLongitudeFromDms(SearchCoordinatesInputScreen screen)
	  {
		  // Mirror of updateLatitudeFromDms for the longitude fields, with the same clamp to 59.
		  if (screen.suppressTextUpdates)
			  return;
		  Dms dms = new Dms();
		  dms.hemisphere = Hemisphere.positive;
		  dms.degrees = parseIntOrZero(screen.lngHourField.getText().toString());
		  dms.minutes = parseIntOrZero(screen.lngMinuteField.getText().toString());
		  dms.seconds = parseIntOrZero(screen.lngSecondField.getText().toString());
		  screen.suppressTextUpdates = true;
		  if (dms.minutes >= 60)
		  {
			  dms.minutes = 59;
			  screen.lngMinuteField.setText("59");
		  }
		  if (dms.seconds >= 60.0)
		  {
			  dms.seconds = 59;
			  screen.lngSecondField.setText("59");
		  }
		  screen.suppressTextUpdates = false;
		  screen.setLongitude(CoordinateFormat.toDecimalDegrees(dms), false, true);
	  }

	  /**
	   * Update the longitude from the decimal degree fields.
	   */
	  static void updateLongitudeFromDecimal(SearchCoordinatesInputScreen screen)
	  {
		  // Same joining as for latitude: "8" and "5" give 8.5, and only the longitude DMS fields
		  // are rewritten.
		  screen.setLongitude(parseFloatOrZero(screen.lngDegreesField.getText().toString())
				  + parseFloatOrZero("0." + screen.lngDecimalField.getText()), true, false);
	  }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Kiwi sees each result first; the base class handles it only when Kiwi returns false.
		if (!com.amazon.android.Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickGotoButton(View v)
	{
		 // The altitude is carried over unchanged from the coordinates the screen was started
		 // with.
		 CoordinateText cp = new CoordinateText(latitudeValue, longitudeValue, coordinates.getAltitude());
		 // The sign is applied only here: latitude 12.5 with latPositive false is returned as
		 // -12.5.
		 if (!latPositive)
			 cp.setLatitude(-cp.getLatitude());
		 if (!lngPositive)
			 cp.setLongitude(-cp.getLongitude());
		 Intent result = new Intent();
		 cp.writeTo(result);
		 // Besides the coordinate extras written above, the result carries the crd tracker event
		 // name.
		 result.putExtra("pftracker.event", org.fennerex.base.TrackerEvent.crd.name());

		 this.setResult(Activity.RESULT_OK, result);
		 
		 // Finishing delivers RESULT_OK and the intent to the activity that started this screen.
		 finish();
	}
	 

	  @Override
	public void onCreate(Bundle savedInstanceState) 
	  {
		// The screen, including super.onCreate, is fully set up before the Kiwi hook runs.
		onCreateSearchCoordinatesInputScreen(savedInstanceState);
		com.amazon.android.Kiwi.onCreate(this, true);
	  }

	@Override
	public Dialog onCreateDialog(int id) 
	{
		// Kiwi has first claim on each dialog id; null means it has none and the base class builds
		// the dialog.
		Dialog dlg = com.amazon.android.Kiwi.onCreateDialog(this, id);
		if (dlg != null)
			return dlg;
		else
			return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int arg0, Bundle arg1)
	{
		Dialog dlg = com.amazon.android.Kiwi.onCreateDialog(this, arg0);
		if (dlg != null)
			return dlg;
		else
			return super.onCreateDialog(arg0, arg1);
	}

	@Override
	public void onDestroy()
	{
		// In this and the following lifecycle overrides, the base callback runs before the
		// matching Kiwi hook.
		super.onDestroy();
		com.amazon.android.Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() 
	{
	    super.onPause();
	    com.amazon.android.Kiwi.onPause(this);
	}

	@Override
	public void onResume() 
	{
	    super.onResume();
	    com.amazon.android.Kiwi.onResume(this);
	}

	@Override
	public void onStart() 
	{
	    super.onStart();
	    com.amazon.android.Kiwi.onStart(this);
	}

	@Override
	public void onStop() 
	{
	    super.onStop();
	    com.amazon.android.Kiwi.onStop(this);
	}

	private void onCreateSearchCoordinatesInputScreen(Bundle savedInstanceState)
	{
	    // super.onCreate has to run before setContentView and the findViewById calls below.
	    super.onCreate(savedInstanceState); 
		setContentView(R.layout.searchcoordinatesinputselection);
		
		coordinates = CoordinateText.fromIntent(getIntent());
		
		latDirectionToggle = new ButtonToggle(this, R.id.buttonNorthSouthLeft, R.id.buttonNorthSouthRight);
		latHourField = (EditText)this.findViewById(R.id.editTextLatLongHour);
		latMinuteField = (EditText)this.findViewById(R.id.editTextLatLongMinutes);
		latSecondField = (EditText)this.findViewById(R.id.editTextLatLongSeconds);
		latDirectionText = (TextView)this.findViewById(R.id.textViewNorthSouth);
		latDegreesField = (EditText)this.findViewById(R.id.editTextLatBeforeComma);
		latCommaText = (TextView)this.findViewById(R.id.textViewLatComma);
		latDecimalField = (EditText)this.findViewById(R.id.editTextLatAfterComma);

		lngDirectionToggle = new ButtonToggle(this, R.id.buttonEastWestLeft, R.id.buttonEastWestRight);
		lngHourField = (EditText)this.findViewById(R.id.editTextLngLongHour);
		lngMinuteField = (EditText)this.findViewById(R.id.editTextLngLongMinutes);
		lngSecondField = (EditText)this.findViewById(R.id.editTextLngLongSeconds);
		lngDirectionText = (TextView)this.findViewById(R.id.textViewEastWest);
		lngDegreesField = (EditText)this.findViewById(R.id.editTextLngBeforeComma);
		lngCommaText = (TextView)this.findViewById(R.id.textViewLngComma);
		lngDecimalField = (EditText)this.findViewById(R.id.editTextLngAfterComma);

		
		// On screens narrower than 400, the decimal-degree fields and the comma are made
		// INVISIBLE, which keeps their layout space; they are still filled and watched.
		if (ScreenMetrics.width < 400)
		{
			latDegreesField.setVisibility(View.INVISIBLE);
			latCommaText.setVisibility(View.INVISIBLE);
			latDecimalField.setVisibility(View.INVISIBLE);
	
			lngDegreesField.setVisibility(View.INVISIBLE);		
			lngCommaText.setVisibility(View.INVISIBLE);
			lngDecimalField.setVisibility(View.INVISIBLE);
		}
		
		// Zero counts as positive; the label shows a blank for positive and "-" for negative,
		// matching the flag.
		if (coordinates.getLatitude() >= 0)
		{
			latDirectionText.setText(" ");
			latPositive = true;
		}
		else 
		{
			// For a negative start the toggle is moved to its right side.
			latDirectionToggle.setSide(ToggleSide.Right);
			latDirectionText.setText("-");
			latPositive = false;
		}
		
		if (coordinates.getLongitude() >= 0)
		{
			lngDirectionText.setText(" ");
			lngPositive = true;	
		}
		else 
		{
			lngDirectionToggle.setSide(ToggleSide.Right);
			lngDirectionText.setText("-");
			lngPositive = false;
		}
		
		// The fields are filled before any watcher is attached, so this first write starts no
		// conversion.
		setLatitude(coordinates.getLatitude(), true, true);
		setLongitude(coordinates.getLongitude(), true, true);		
		
		// One watcher instance serves the three DMS fields of a coordinate, and another serves
		// both of its decimal fields.
		DmsTextWatcher dmsTextWatcher = new DmsTextWatcher(this);
		LatitudeFieldWatcher latFieldWatcher = new LatitudeFieldWatcher(this);
		LongitudeDmsWatcher dmsTextWatcherLng = new LongitudeDmsWatcher(this);
		LongitudeFieldWatcher lngFieldWatcher = new LongitudeFieldWatcher(this);
		
		latHourField.addTextChangedListener(dmsTextWatcher);
		latMinuteField.addTextChangedListener(dmsTextWatcher);
		latSecondField.addTextChangedListener(dmsTextWatcher);
		
		latDegreesField.addTextChangedListener(latFieldWatcher);
		latDecimalField.addTextChangedListener(latFieldWatcher);
		
		lngHourField.addTextChangedListener(dmsTextWatcherLng);
		lngMinuteField.addTextChangedListener(dmsTextWatcherLng);
		lngSecondField.addTextChangedListener(dmsTextWatcherLng);
		
		lngDegreesField.addTextChangedListener(lngFieldWatcher);
		lngDecimalField.addTextChangedListener(lngFieldWatcher);
		
		NorthSouthToggleListener northSouthToggle = new NorthSouthToggleListener(this);
		EastWestToggleListener eastWestToggle = new EastWestToggleListener(this);
		
		// Listeners are attached only after setSide has run above, so the initial side selection
		// cannot reach them.
		latDirectionToggle.setOnToggleListener(
northSouthToggle);
		lngDirectionToggle.setOnToggleListener(
eastWestToggle);

	}


}
