/*
 * Lists peaks from the search database for the user to pick, filtered by a query string. onCreate
 * opens the database and then does one of two things. If an update is needed it starts a
 * DatabaseUpdater, whose onDatabaseUpdated callback shows the unfiltered list; otherwise it posts
 * an empty query to the SearchHandler after 100 ms. filterSearch runs each query and swaps the
 * list adapter, and it keeps the shown query in currentQuery so that repeats are skipped.
 * onDestroy closes the database.
 */
package org.fennerex.base.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.amazon.android.Kiwi;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.util.NavigationActivityBase;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.SearchDatabase;
import org.fennerex.base.update.database.DatabaseUpdateListener;
import org.fennerex.base.update.database.DatabaseUpdater;

public class SearchPeakSelectionScreen extends NavigationActivityBase implements DatabaseUpdateListener  {
	ListView searchResultsList;
	SearchHandler handler;
	/**
	 * Elevation taken from the launching intent's coordinate; it stays 0 until onCreate runs.
	 */
	float elevation = 0;

	private SearchDatabase database;
	private ListView searchList;
	private DatabaseUpdater databaseUpdater;
	
	/**
	 * the query string of the currently shown results
	 */
	private String currentQuery = null;
	
	final void filterSearch(String query) {
		// currentQuery starts null, so the first call runs even with an empty string; a null query
		// throws here.
		if (!query.equals(currentQuery)) {		
			currentQuery = query;
			
			Cursor results = database.query(query);
			
			if (results != null) {
				// The columns name and regions fill the first and second text fields of each row,
				// matched by position.
				final String[] dbColumns = new String[] { "name", "regions" };
				final int[] uiFields = new int[] { R.id.DetailsListItemText1, R.id.DetailsListItemText2 };
				
				SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
						R.layout.detailslistitem, results, dbColumns, uiFields);

				cursorAdapter.setViewBinder(new SearchViewBinder(this));

				ListAdapter previousAdapter = searchResultsList.getAdapter();
				// The new adapter is installed before the old cursor is closed, so the list never
				// binds to a closed cursor.
				searchResultsList.setAdapter(cursorAdapter);
				if (previousAdapter instanceof SimpleCursorAdapter
						&& ((SimpleCursorAdapter) previousAdapter).getCursor() != null) {
					((SimpleCursorAdapter) previousAdapter).getCursor().close();
				}
			}
		}
	}

	final void sendSearchDelayed(String query, int delay) {
		// The message carries what 0 and the query as its obj, and the handler receives it after
		// delay milliseconds.
		Message msg = Message.obtain(handler, 0, query);
		
		handler.sendMessageDelayed(msg, delay);
	}		

	private void onCreateSearchPeakSelectionScreen(Bundle savedInstanceState) {
		// The base onCreate sets up the custom title and an empty layout, which the setContentView
		// below then replaces.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchpeakselection);
		
		searchList = (ListView)findViewById(R.id.SearchSearchListView);
		
		searchList.setAdapter(new SearchListAdapter(this, this, new String[] { "search" }));
					
		handler = new SearchHandler(this);
		
		elevation = CoordinateText.fromIntent(getIntent()).getElevation();
		
		searchResultsList = (ListView) findViewById(R.id.SearchPeakSelectionListView);
		searchResultsList.setOnItemClickListener(new PeakItemClickListener(this));
	
		database = new SearchDatabase(this);
		database.open();
		
		// While the update runs the results list stays empty until onDatabaseUpdated; on failure
		// only a warning is logged.
		if (database.isUpdateNeeded()) {

			databaseUpdater = new DatabaseUpdater(this, this);
			
			databaseUpdater.start(); /* go */ 
		} else {
			// The query is posted through the handler rather than run here, so the first listing
			// comes 100 ms later.
			sendSearchDelayed("", 100);
		}
	}

	private void onDestroySearchPeakSelectionScreen() {
		super.onDestroy();
		
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Show the unfiltered list once the search database is up to date
	 */
	public final void onDatabaseUpdated() {
		filterSearch("");
	}

	public final void onDatabaseUpdateFailed() {
		Log.w("fennerex", "Updating search database failed.");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		onCreateSearchPeakSelectionScreen(savedInstanceState);
		
		Kiwi.onCreate(this, true);
	}

	public Dialog onCreateDialog(int id) {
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
		onDestroySearchPeakSelectionScreen();
		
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
