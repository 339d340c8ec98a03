/*
 * Search screen over a native peak directory. After the view is created, a delayed message checks
 * whether the search database needs a rebuild. If it does, a SearchDbUpdater runs and reports
 * progress, success or failure through the listener methods; if not, an empty search is posted.
 * Text from the toolbar SearchView reaches runSearch directly on submit, or through UiHandler 500
 * ms after each change. Each result row binds a mark button and a chart button, and mark change
 * events from the EventBus force the list to reload.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.parse.ParseObject;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.jni.JniPeakDirectory;
import org.fennerex.base.parse.model.Mark;

public class PeakSearchFragment extends BaseFragment implements SearchDbUpdateListener {

    /**
     * Hidden whenever a search runs or rebuild progress arrives.
     */
    private ProgressBar searchSpinner;
    /**
     * Shows the rebuild percentage reported through onProgress.
     */
    private ProgressBar progressBar;

    private LinearLayout progressContainer;

    /**
     * Set only while a rebuild runs. checkSearchDatabase returns early while it is set, and both
     * completion callbacks clear it.
     */
    private SearchDbUpdater updater;
    private JniMain jni = null;
    private ResultAdapter resultAdapter;
    /**
     * Bound to the main looper, so every queued check and delayed search runs on the UI thread.
     */
    private final UiHandler handler = new UiHandler(this);
    /**
     * The last query actually searched. Null means nothing has been searched yet, so the next
     * runSearch runs even for the empty string.
     */
    private String lastQuery = null;

    public static PeakSearchFragment newInstance() {
        return new PeakSearchFragment();
    }

    private void checkSearchDatabase() {
        // An existing updater means a rebuild is already running, so a second one is not started.
        if (updater != null) {
            return;
        }
        if (JniPeakDirectory.needsRebuild()) {
            Log.d("summitview", "Init search db updater");
            updater = new SearchDbUpdater();
            updater.setListener(this);
            updater.start();
        } else {
            // No rebuild is needed, so the empty query goes through the handler with no delay to
            // fill the list.
            postSearch("", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this instance again as listener on a rebuild that is still running when the
        // fragment is attached again.
        if (updater != null) {
            updater.setListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResIds.peakSearchFragment, container, false);
        setupToolbar(view, getActivity().getString(Strings.searchTitle), true);
        progressContainer = view.findViewById(ViewIds.progressContainer);
        progressBar = view.findViewById(ViewIds.progressBar);
        searchSpinner = view.findViewById(ViewIds.searchSpinner);
        // Needs both bars, so it has to come after the findViewById calls above.
        tintProgressBars();

        // Assumes the host is MainActivity. The adapter uses this native handle for mark lookups
        // and for creating marks.
        jni = ((MainActivity) getActivity()).getNativeMain();
        ListView l = view.findViewById(ViewIds.resultList);
        resultAdapter = new ResultAdapter(getContext(), LayoutResIds.peakSearchRow);
        l.setAdapter(resultAdapter);
        // Reset so that, after the view is recreated, the next search fills the new adapter even
        // when its query equals the previous one.
        lastQuery = null;
        // What 100 makes UiHandler call checkSearchDatabase 500 ms later, not during view
        // creation.
        Message msg = Message.obtain(handler, 100);
        handler.sendMessageDelayed(msg, 500);
        return view;
    }

    /**
     * Tints both the determinate bar and the indeterminate spinner with the accent color. The
     * older branch uses the deprecated color-and-mode overload with MULTIPLY.
     */
    private void tintProgressBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // BlendModeColorFilter exists from API 29 (Q) on.
            progressBar.getProgressDrawable().setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(getContext(), ColorIds.accent), BlendModeHelper.getSrcAtopBlendMode()));
            // The spinner gets the same accent filter.
            searchSpinner.getIndeterminateDrawable().setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(getContext(), ColorIds.accent), BlendModeHelper.getSrcAtopBlendMode()));
        } else {
            // noinspection deprecation
            progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), ColorIds.accent), PorterDuff.Mode.MULTIPLY);
            // noinspection deprecation
            searchSpinner.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), ColorIds.accent), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so mark change events that arrive while the
        // fragment is stopped don't refresh the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MainActivity activity = (MainActivity) getActivity();

        // Tied to the view lifecycle at RESUMED, so the search menu is added on resume and removed
        // when the fragment drops below that state.
        activity.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.search, menu);

                MenuItem searchItem = menu.findItem(ViewIds.actionSearch);

                // Built in code with the action bar's themed context so it matches the toolbar,
                // then installed as the item's action view.
                SearchView searchView = new SearchView(activity.getSupportActionBar().getThemedContext());

                // COLLAPSE_ACTION_VIEW lets the item sit as an icon and expand into the search
                // field.
                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                searchItem.setActionView(searchView);

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Every change queues its own message and none is removed, so intermediate
                        // queries are also searched in order. Only a query equal to the last one
                        // is skipped.
                        PeakSearchFragment.this.postSearch(newText, 500);
                        // Returning false leaves the SearchView's default handling in place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submit searches at once and skips the handler delay.
                        PeakSearchFragment.this.runSearch(query);
                        return false;
                    }
                });
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Nothing is consumed here; the search item works only through its action view.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onUpdateFinished() {
        progressContainer.setVisibility(View.GONE);
        // Clearing the field lets a later checkSearchDatabase run instead of returning early.
        updater = null;
        // Runs the empty query directly. If no search has run yet, lastQuery is null and the
        // search goes ahead.
        runSearch("");
    }

    @Override
    public void onUpdateFailed() {
        // Hides the progress UI and clears the updater, but runs no search, so the list stays as
        // it was.
        progressContainer.setVisibility(View.GONE);
        Log.w("summitview", "Updating search database failed.");
        updater = null;
    }

    @Override
    public void onProgress(int percentage) {
        // Progress reports are ignored while the fragment has no context.
        if (getContext() != null) {
            progressContainer.setVisibility(View.VISIBLE);
            // The spinner is hidden while the determinate bar shows the percentage.
            searchSpinner.setVisibility(View.GONE);
            progressBar.setProgress(percentage);
        }
    }

    // called when user enters something
    public void runSearch(String query) {
        // INVISIBLE keeps the spinner's layout space, while onProgress uses GONE.
        searchSpinner.setVisibility(View.INVISIBLE);
        // query must not be null. A null lastQuery never matches, so the first call always
        // searches.
        if (!query.equals(lastQuery)) {
            lastQuery = query;
            System.out.println("show results " + query);
            // Before onCreateView the adapter is null, but lastQuery has already been updated
            // above.
            if (resultAdapter != null) {
                resultAdapter.clear();
                // The native search is capped at 1000 rows. A null result leaves the list empty,
                // since it was just cleared.
                JniPeakDirectory.Row[] rows = JniPeakDirectory.search(query, 1000);
                if (rows != null) {
                    resultAdapter.addAll(rows);
                }
            }
        }
    }

    // execute the runSearch function in ui thread
    private void postSearch(String query, int delayMS) {
        // What 0 carries the query in obj. For example, postSearch("", 0) makes UiHandler call
        // runSearch("") on the next pass of the main looper.
        Message msg = Message.obtain(handler, 0, query);
        handler.sendMessageDelayed(msg, delayMS);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarkEvents.MarkChangedEvent event) {
        // Any value other than "" makes the following runSearch("") pass the equality check, even
        // if the last search was already empty. Afterwards the list shows empty-query results,
        // whatever the search field holds.
        lastQuery = "x";                // reset query and force update
        runSearch("");
    }

    private void openMarkEditor(String markId) {
        MainActivity main = (MainActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putString("markid", markId);
        // Hands the mark id to MainActivity under the key "markid" and asks it to show the
        // fragment registered as "markeditfragment".
        main.showFragmentWithArgs("markeditfragment", bundle);
    }

    /**
     * Static and holds the fragment only weakly, so queued delayed messages don't keep a destroyed
     * fragment reachable. Messages whose fragment is gone are dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference fragmentRef;

        public UiHandler(PeakSearchFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PeakSearchFragment fragment = (PeakSearchFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Handles two codes, 100 for the database check and 0 for a query in obj; any other
            // code is ignored.
            if (msg.what == 100) {
                fragment.checkSearchDatabase();
            } else if (msg.what == 0) {
                String query = (String) msg.obj;
                fragment.runSearch(query);
            }
        }
    }

    /**
     * Non-static inner class, because its handlers use jni, openMarkEditor and openInLivePano from
     * the enclosing fragment.
     */
    public class ResultAdapter extends ArrayAdapter {

        private final int layoutRes;

        public ResultAdapter(Context context, int layout) {
            super(context, layout);
            this.layoutRes = layout;
        }

        // creates a mark for the peak if it has none yet and opens the mark editor
        private void onMarkButtonClicked(String markId, JniPeakDirectory.Row row, int dbid) {
            // markId is the value read when the row was bound. An empty value means the peak had
            // no mark, so one is created natively from the row's id, position and name.
            if (markId.isEmpty()) {
                LocationInfo location = new LocationInfo(row.latitude, row.longitude, 0f, row.name, row.elevation, 0f);
                // Only the latitude and longitude from the LocationInfo, plus the row's name,
                // reach createMark.
                markId = jni.createMark(dbid, location.getLatitude(), location.getLongitude(), row.name);
            }
            ParseObject object = Mark.find(jni, markId);
            // If the lookup finds no mark, nothing opens.
            if (object != null) {
                openMarkEditor(object.getObjectId());
            }
        }

        private void onChartButtonClicked(JniPeakDirectory.Row row) {
            LocationInfo location = new LocationInfo(row.latitude, row.longitude, 0f, row.name, row.elevation, 0f);
            // Invalid locations are ignored. Valid ones open in the live panorama with
            // peakdirectory as the source.
            if (location.isValid()) {
                openInLivePano(location, LocationInfo.Source.peakdirectory);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            if (convertView == null) {
                // Reuses a recycled row when one is given; otherwise inflates a new row with no
                // parent.
                row = View.inflate(getContext(), layoutRes, null);
            } else {
                row = convertView;
            }

            JniPeakDirectory.Row item = (JniPeakDirectory.Row) getItem(position);
            if (item != null) {
                final int dbid = item.dbid;
                TextView v = row.findViewById(ViewIds.nameElevation);
                // Each child view is null-checked, so a row layout without one of them still
                // binds.
                if (v != null) {
                    v.setText(item.nameElevation);
                }
                v = row.findViewById(ViewIds.details);
                if (v != null) {
                    v.setText(item.details);
                }

                ImageButton addMarkButton = row.findViewById(ViewIds.markButton);


                if (addMarkButton != null) {
                    // The grey default icon is set first, so a recycled row never keeps the
                    // colored icon of a previous peak.
                    addMarkButton.setImageDrawable(DisplayUtil.tint(ContextCompat.getDrawable(getContext(), DrawableIds.markDefault), Color.LTGRAY));
                    // Looked up natively on every bind; an empty string means the peak has no
                    // mark.
                    final String markid = jni.getMarkIdByDbId(dbid);
                    if (!markid.isEmpty()) {
                        Mark mark = Mark.find(jni, markid);
                        // Only a mark that is found and has a status above 0 replaces the grey
                        // icon with its own symbol and color.
                        if (mark != null && mark.getStatus() > 0) {
                            addMarkButton.setImageDrawable(DisplayUtil.tint(ContextCompat.getDrawable(getContext(), Mark.getSymbolResource(mark.getSymbol())), ContextCompat.getColor(getContext(), Mark.colorResourceFor(mark.getColor()))));
                        }
                    }
                    // Listeners are set again on every bind, so a recycled row acts on its current
                    // item and the mark id read here.
                    addMarkButton.setOnClickListener(clicked -> onMarkButtonClicked(markid, item, dbid));
                }

                ImageButton chartButton = row.findViewById(ViewIds.chartButton);
                if (chartButton != null) {
                    chartButton.setOnClickListener(clicked -> onChartButtonClicked(item));
                }
            }
            return row;
        }
    }
}
