/*
 * Lists peaks near the starting coordinates. The coordinates from the intent select a data area
 * through AreaList. Their tile indices configure a NearbyPeakFilter, a PeakListAdapter reading the
 * area's peak file, and a load listener. If no area covers the coordinates, nothing is bound and
 * the list stays empty. An IOException while opening the peak file is printed, which leaves the
 * list with a click listener but no adapter.
 */
package org.fennerex.base.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.io.IOException;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.util.NavigationActivityBase;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.DataArea;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.common.PanoramaCalcInitializer;
import org.fennerex.base.data.PeakListAdapter;
import org.fennerex.base.data.PeakRecordStore;

public class SearchNearbyPeaksScreen extends NavigationActivityBase
{

	private void onCreateSearchNearbyPeaksScreen(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.searchnearbypeaksselection);
		
		CoordinateText coordinates = CoordinateText.fromIntent(this.getIntent());
		// Stored before the area lookup, so the starting altitude is kept even when no area is
		// found.
		altitude = coordinates.getAltitude();
		
		// The area list is built from the data and cache directories and searched for the area
		// containing the coordinates; null means none does.
		DataArea area = new AreaList(
				AreaSettings.getDataDir(), 
				AreaSettings.getCacheDir())

				.findArea(coordinates);
				
		if (area != null)
		{
	        nearbyListView = (ListView) findViewById(R.id.SearchNearbyPeakSelectionListView);
			try
			{
				// The tile indices are computed once and shared by the filter, the adapter and the
				// load listener, so all three work on the same tile.
				int tileX = PanoramaCalcInitializer.getTileX(coordinates);
				int tileY = PanoramaCalcInitializer.getTileY(coordinates);
				
			    // The adapter reads peak records through a PeakRecordStore over the area's peak
			    // file, which openPeakFile may fail to open.
			    nearbyAdapter = new PeakListAdapter(this,
			    		new NearbyPeakFilter(this, tileX, tileY),
			    		tileX, tileY, 
			    		new PeakRecordStore(AreaSettings.openPeakFile(area.getPath())));
			    
			    nearbyAdapter.setLoadListener(new NearbyLoadListener(this, tileX, tileY));
			    nearbyListView.setAdapter(nearbyAdapter);
				
			} 
			catch (IOException e)
			{
				// On failure nearbyAdapter stays null and the list has no adapter, but the click
				// listener below is still attached.
				e.printStackTrace();
			}
			nearbyListView.setOnItemClickListener(new NearbyItemClickListener(this));
		}
	}
	
	PeakListAdapter nearbyAdapter;
	private ListView nearbyListView;
	
	/**
	 * Starts at 0 and is replaced by the starting altitude in onCreate.
	 */
	float altitude = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Kiwi sees the result first; the base class handles it only when Kiwi returns false.
		if (!com.amazon.android.Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Screen setup runs before the Kiwi hook; each lifecycle override below calls the base
		// class before Kiwi.
		onCreateSearchNearbyPeaksScreen(savedInstanceState);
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
