/*
 * Shows an "add" row and the list of saved favorite locations, and passes a chosen location back
 * to the caller. Favorites are loaded from FavoritesStore under the flavor's key into
 * favoritesAdapter. The context menu either removes an entry and saves the whole list back, or
 * opens a rename dialog. A child result with request code 1 and RESULT_OK is rewrapped with the
 * fav tracker event, and then this screen finishes.
 */
package org.fennerex.base.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.fennerex.area.alps.R;
import org.fennerex.base.AppFlavor;
import org.fennerex.base.activity.util.NavigationActivityBase;
import org.fennerex.base.storage.files.FavoritesStore;
import org.fennerex.base.common.CoordinateText;

/**
 * Display location favorites.
 */
public class SearchFavoritesScreen extends NavigationActivityBase
{
	
	/**
	 * The base class handles the result first. Only request code 1 with RESULT_OK is passed on;
	 * any other code, or a cancel, leaves this screen open.
	 */
	private void onActivityResultSearchFavoritesScreen(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
  		
  		switch (requestCode) 
  		{
  		case 1: 	
  			if (resultCode == Activity.RESULT_OK) 
  			{
  				CoordinateText coordinates = CoordinateText.fromIntent(data);
  		  		// A fresh intent holds only the coordinate extras and the fav event, not the other
  		  		// extras of the incoming data.
  		  		Intent result = new Intent();
  		  		coordinates.writeTo(result);
  		  		result.putExtra("pftracker.event", org.fennerex.base.TrackerEvent.fav.name());	
  		  		this.setResult(RESULT_OK, result);
  		  		finish();
  			}
  			break;
  		} 	
  	}

	private void onCreateSearchFavoritesScreen(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState); 
		 setContentView(R.layout.searchfavoritesscreen);

		 // The current position from the launching intent is handed to the add row's click
		 // listener.
		 CoordinateText coordinates = CoordinateText.fromIntent(getIntent());

		 // build add to favorites
		 
	     addFavoriteListView = (ListView) findViewById(R.id.SearchAddFavoriteListView);
	     // A one-element array makes a single-row list that holds only the add action.
	     addFavoriteListView.setAdapter(new AddFavoriteAdapter(this, this, new String[]{"add"}));
	     addFavoriteListView.setOnItemClickListener(new AddFavoriteClickListener(this, coordinates));
	     
	     // read favorites and build the list adapter
	     
	     ArrayList<CoordinateText> favorites = FavoritesStore.load(AppFlavor.getFavoritesKey());
	     // A null from load is replaced by an empty list, so the adapter always receives a list.
	     if (favorites == null)
	    	 favorites = new ArrayList<CoordinateText>();
	     
	     favoritesListView = (ListView) findViewById(R.id.SearchFavoritesListView);
	     
	     favoritesAdapter = new FavoritesAdapter(this, this, favorites);
	     favoritesListView.setAdapter(favoritesAdapter);
	     favoritesListView.setOnItemClickListener(new FavoritesItemClickListener(this));
	     
	     // Long-pressing a favorite opens the menu whose item ids 0 and 1 are handled in
	     // onContextItemSelected.
	     favoritesListView.setOnCreateContextMenuListener(new FavoritesContextMenuListener(this));
	}
	 
	/**
	 * Shared with onContextItemSelected, which uses it for lookup, removal and saving.
	 */
	FavoritesAdapter favoritesAdapter;
	private ListView favoritesListView;
	private ListView addFavoriteListView;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Kiwi sees the result first; this screen's own handling runs only when Kiwi returns
		// false.
		if (!com.amazon.android.Kiwi.onActivityResult(this, requestCode, resultCode, data))
			onActivityResultSearchFavoritesScreen(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The menu info's position indexes favoritesAdapter, the adapter behind the list that has
		// the context menu listener.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		CoordinateText selectedItem = (CoordinateText)favoritesAdapter.getItem(info.position);
		
	    switch (item.getItemId()) 
	    {
	    // Removes the entry and at once saves the adapter's remaining items, so the stored list
	    // matches the display.
	    case 0: /* remove */
	    {
	    	favoritesAdapter.remove(selectedItem);
	    	FavoritesStore.save(favoritesAdapter.getItems(), org.fennerex.base.AppFlavor.getFavoritesKey());
	    	return true;
	    }
	    // Opens a dialog prefilled with the current name; the OK listener receives the input field
	    // and the selected entry.
	    case 1: /* edit name */
	    {
	    	final EditText input = new EditText(this);
            
	    	input.setText(selectedItem.getName());
	    	input.setSingleLine(true);
	    	
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this)
     			.setMessage(getString(R.string.edit_favorite))
     			.setView(input)
     			.setPositiveButton(getString(R.string.ok), new EditFavoriteOkListener(this, input, selectedItem))
     			.setNegativeButton(getString(R.string.cancel), new EditFavoriteCancelListener(this));
	    	alert.show();
	    	    	
	    	// Returns at once; the rename is carried out later by the dialog's OK listener.
	    	return true;
	    }
	    default:
	    	// Other item ids are reported as not handled.
	    	return false;
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// As on the other search screens, setup finishes before the Kiwi hook, and each lifecycle
		// callback below runs the base class before Kiwi.
		onCreateSearchFavoritesScreen(savedInstanceState);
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
