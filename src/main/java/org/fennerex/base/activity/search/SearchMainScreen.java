/*
 * Entry screen of the search flow. It shows five menu rows built from string resources and hands
 * the starting coordinates from the intent to the menu click listener. When a child screen returns
 * RESULT_OK for request code 1, its coordinates and tracker event are copied into a new result and
 * this screen finishes. The choice, together with the event naming where it came from, thus
 * travels one level further up.
 */
package org.fennerex.base.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.util.NavigationActivityBase;
import org.fennerex.base.common.CoordinateText;

public class SearchMainScreen extends NavigationActivityBase
{
	private void onActivityResultSearchMainScreen(int requestCode, int resultCode, Intent data)
	{
  		// The base class handles the result first; other request codes or a cancel leave the menu
  		// open.
  		super.onActivityResult(requestCode, resultCode, data);
  		
  		switch (requestCode) 
  		{
  		case 1:

  			if (resultCode == Activity.RESULT_OK) 
  			{
  		  		CoordinateText coordinates = CoordinateText.fromIntent(data);
  		  		// A fresh intent carries only the coordinate extras and the event, not the other
  		  		// extras of the child's result.
  		  		Intent result = new Intent();
  		  		coordinates.writeTo(result);
  		  		// The event name the child set (such as crd, fav or map) is converted to a
  		  		// TrackerEvent and written back by name, so the origin is kept.
  		  		org.fennerex.base.TrackerEvent event = org.fennerex.base.TrackerEvent.fromName(
data.getStringExtra("pftracker.event"));
  		  		result.putExtra("pftracker.event", event.name());
  		  		this.setResult(RESULT_OK, result);
  		  		finish();
  			}
  	  		
  			break;
  		}     
	}

	private void onCreateSearchMainScreen(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		
		// The coordinates are read before the layout is set and are used only by the click
		// listener.
		CoordinateText coordinates = CoordinateText.fromIntent(getIntent());

    	setContentView(R.layout.searchmainscreen);
        
    	// Row order follows this array, so changing it changes which entry sits at each list
    	// position.
    	String[] menuItems = new String[] {
    			this.getString(R.string.all_peaks),
    			this.getString(R.string.nearby_peaks),
    			this.getString(R.string.maps), 
    			this.getString(R.string.coordinates_input),
    			this.getString(R.string.favorites)
    	};
    	
    	
        menuListView = (ListView) findViewById(R.id.SearchMenuListView);
        menuListView.setAdapter(new MenuAdapter(this, menuItems));
        menuListView.setOnItemClickListener(new MenuItemClickListener(this, coordinates));
       
	}
	 
	private ListView menuListView;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Kiwi sees the result first, and the forwarding above runs only when it returns false.
		if (!com.amazon.android.Kiwi.onActivityResult(this, requestCode, resultCode, data))
			onActivityResultSearchMainScreen(requestCode, resultCode, data);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		// Setup, including super.onCreate, runs before the Kiwi hook; the lifecycle overrides
		// below call the base class before Kiwi.
		onCreateSearchMainScreen(savedInstanceState);
		com.amazon.android.Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) 
	{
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

}
