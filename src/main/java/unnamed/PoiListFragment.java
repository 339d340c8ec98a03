/*
 * Lists the points of interest in the live panorama fragment's search database, with a search
 * filter, a sort order and a mark button per row. onCreateView takes the native bridge and that
 * shared database from MainActivity and attaches the adapter. onStart clears the query and calls
 * refreshStatus. refreshStatus re-polls itself on the main-looper handler until the POIs are
 * loaded, re-running updateQuery on each pass. Search text arrives either at once or as a delayed
 * handler message. Sort clicks and mark-change events also call updateQuery, which refills the
 * adapter with result positions that the row views resolve back through the database.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseObject;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.parse.model.Mark;

public class PoiListFragment extends ToolbarFragment {
    /**
     * Two message codes are used: 100 re-runs refreshStatus, and 0 runs a query whose text is in
     * obj.
     */
    public final PoiListHandler handler = new PoiListHandler(this);

    /**
     * Set in onCreateView; the native bridge is used to look up, load and create marks for rows.
     */
    public JniMain jni;
    /**
     * Set in onCreateView to the live panorama fragment's search database, so this list reads the
     * same search result object.
     */
    public MapViewBridge tempDatabase;
    /**
     * Stays null until onCreateView; updateQuery only stores the query while it is null.
     */
    public MarkListAdapter adapter;

    /**
     * Last query text; onStart resets it to null, and updateQuery stores null as "".
     */
    public String searchQuery = null;

    /**
     * Handler on the main looper that runs delayed queries and status refreshes.
     */
    public static class PoiListHandler extends Handler {
        public final WeakReference fragment;

        public PoiListHandler(PoiListFragment fragment) {
            super(Looper.getMainLooper());
            // weak reference so the handler does not keep the fragment alive
            this.fragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been garbage collected are dropped.
            if (fragment.get() == null) {
                return;
            }
            if (msg.what == 100) {
                // updating after 2s delay
                updateAfterDelay((PoiListFragment)fragment.get());
            }
            else if (msg.what == 0) {
                // delayed query
                String query = (String)msg.obj;
                // Queued queries run in send order, so with equal delays the last text scheduled
                // decides the final list.
                runQuery((PoiListFragment)fragment.get(), query);
            }
        }
    }

    /**
     * The main custom adapter to display the pois.
     */
    public class MarkListAdapter extends ArrayAdapter<Integer> {

        /**
         * The layout passed here is not used for rows, because getView inflates its own view.
         */
        public MarkListAdapter(Context context, int layout) {
            super(context, layout);
        }

        /**
         * Items are positions in the database's current search result, not stable ids, so each row
         * resolves the poi database id at bind time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a new one is inflated without a parent.
            if (convertView == null) {
                convertView = View.inflate(getContext(), LayoutResIds.poiListItem, null);
            }

            // A null item leaves the row unfilled and returns it as it is.
            Integer poiIndex = super.getItem(position);
            if (poiIndex != null) {
                // The database id is captured for the click listeners, because the position may
                // point to another poi after a later search.
                final int poiDbId = tempDatabase.getPoiDbid(poiIndex);
                TextView textView = (TextView)convertView.findViewById(ResourceIds3.poiTitle);
                if (textView != null) {
                    textView.setText(tempDatabase.getPoiNameElevation(poiIndex));
                }
                textView = (TextView)convertView.findViewById(ResourceIds3.poiDetails);
                if (textView != null) {
                    textView.setText(tempDatabase.getPoiDetails(poiIndex));
                }

                ImageButton imageButton = (ImageButton)convertView.findViewById(ResourceIds3.markButton);
                if (imageButton != null) {
                    // The grey default icon stays unless an existing mark with a positive state
                    // replaces it below.
                    imageButton.setImageDrawable(DisplayUtil.tint(ContextCompat.getDrawable(getContext(), DrawableIds.markDefault), 0xffcccccc));
                    // An empty string means the poi has no mark yet.
                    final String markId = jni.getMarkIdByDbId(poiDbId);
                    if (!markId.isEmpty()) {
                        Mark mark = Mark.load(jni, markId);
                        // Only marks whose state is above zero show their own icon type and color.
                        if (mark != null && mark.getState() > 0) {
                            imageButton.setImageDrawable(DisplayUtil.tint(ContextCompat.getDrawable(getContext(), Mark.getIconResource(mark.getIconType())), ContextCompat.getColor(getContext(), Mark.colorResourceFor(mark.getColor()))));
                        }
                    }
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // create a mark for the poi if it does not exist yet
                            String id = markId.isEmpty()
                                    ? jni.createMark(poiDbId, tempDatabase.getPoiLatitude(poiIndex), tempDatabase.getPoiLongitude(poiIndex), tempDatabase.getPoiName(poiIndex))
                                    : markId;
                            // The mark is reloaded by id; if that load yields null, no editor
                            // opens.
                            ParseObject mark = Mark.load(jni, id);
                            if (mark != null) {
                                // The mark's objectId, not the native id, is passed to the editor.
                                openMarkEditorFor(PoiListFragment.this, mark.getObjectId());
                            }
                        }
                    });
                }

                ImageButton filterButton = (ImageButton)convertView.findViewById(ResourceIds3.showPoiButton);
                if (filterButton != null) {
                    // The host activity must be a MainActivity, or this cast throws.
                    final MainActivity mainActivity = (MainActivity)PoiListFragment.this.getActivity();
                    // The show button gets a listener only when the live panorama fragment exists
                    // at bind time.
                    if (mainActivity.getLivePanoFragment() != null) {
                        filterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The poi is selected by its database id before the panorama is
                                // shown.
                                mainActivity.getLivePanoFragment().selectPoi(poiDbId);
                                mainActivity.showLivePano();
                            }
                        });
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Made visible in onCreateView and hidden by refreshStatus once the POIs are loaded.
     */
    public ProgressBar progressBar;
    public View rootView;

    public PoiListFragment() {
        // Required empty public constructor
    }

    public static PoiListFragment newInstance() {
        PoiListFragment f = new PoiListFragment();
        return f;
    }

    /**
     * Opens the mark editor fragment, passing the id under the "markid" key.
     */
    private void openMarkEditor(String markId) {
        MainActivity activity = (MainActivity)getActivity();
        Bundle bundle = new Bundle();
        bundle.putString("markid", markId);
        activity.showFragmentWithArgs("markeditfragment", bundle);
    }

    /**
     * Only the options item is consumed; any other item returns false, so it is not consumed here.
     */
    public static boolean onBottomNavSelected(PoiListFragment fragment, BottomNavigationView bottomNavigationView, MenuItem item) {
        if (item.getItemId() == ResourceIds3.bottomNavOptions) {
            OptionsPopup popup = new OptionsPopup(fragment.getContext());
            // 64dp offset from the bottom
            int bottomMargin = (int)(64 * fragment.getContext().getResources().getDisplayMetrics().density);
            popup.showAtLocation(bottomNavigationView, Gravity.BOTTOM, 0, bottomMargin);
            // The listener is attached after the popup is already shown.
            popup.setListener(new PopupOptionsListener(fragment));
            return true;
        }
        return false;
    }

    /**
     * Trigger a search database query and repopulate elements.
     */
    private void updateQuery(String search) {
        // Storing "" instead of null lets later refreshes and exports reuse the text directly.
        if (search == null) {
            search = "";
        }
        searchQuery = search;

        // The query is kept, and the next refreshStatus applies it once the view exists.
        if (adapter == null) {
            // not yet initialized
            return;
        }
        // reload
        adapter.clear();
        // The database returns only a count, sorted by the current compass mode's code; for
        // example, 3 adds positions 0, 1 and 2, which getView resolves through tempDatabase.
        int items = tempDatabase.searchVisiblePois(search, true, AppSettings.getCompassMode().getCode());
        for (int i = 0; i < items; i++) {
            adapter.add(i);
        }
        // When the fragment is detached, the context is null and the title is left as it was.
        if (getContext() != null) {
            if (items > 0) {
                // For example, 12 results show "12" followed by the localized pois label; zero
                // shows the label alone.
                updateToolbarTitle(rootView, String.format("%d %s", items, getContext().getString(Strings.pois)));
            }
            else {
                updateToolbarTitle(rootView, getContext().getString(Strings.pois));
            }
        }
    }

    private void sendDelayedQuery(String query, int delayMs) {
        // Code 0 with the query as obj is what handleMessage treats as a delayed query.
        Message msg = Message.obtain(handler, 0, query);
        handler.sendMessageDelayed(msg, delayMs);
    }

    public static JniMain getJni(PoiListFragment fragment) {
        return fragment.jni;
    }

    /**
     * The current query, or "" if none, selects what is exported. The export goes to
     * "pois.<extension>" in the external cache dir and is then shared. It always returns true.
     */
    public static boolean exportPois(PoiListFragment fragment, MenuEntry popupHolder) {
        String query = fragment.searchQuery == null ? "" : fragment.searchQuery;
        // export the search result to a file and share it
        File cacheFile = new File(fragment.getContext().getExternalCacheDir(), "pois." + popupHolder.getExtension());
        fragment.tempDatabase.exportVisiblePois(cacheFile.getPath(), popupHolder.getFormat(), query, AppSettings.getCompassMode().getCode());
        HelpActions.shareTextFile(fragment.getContext(), cacheFile);
        return true;
    }

    public static String getSearchQuery(PoiListFragment fragment) {
        return fragment.searchQuery;
    }

    public static MapViewBridge getTempDatabase(PoiListFragment fragment) {
        return fragment.tempDatabase;
    }

    /**
     * Static entry points used by the menu, search and popup listener classes to reach the
     * fragment's private methods and fields.
     */
    public static void runQuery(PoiListFragment poiListFragment, String s) {
        poiListFragment.updateQuery(s);
    }

    public static void scheduleQuery(PoiListFragment poiListFragment, String s, int mills) {
        poiListFragment.sendDelayedQuery(s, mills);
    }

    public static void updateAfterDelay(PoiListFragment poiListFragment) {
        poiListFragment.refreshStatus();
    }

    public static void openMarkEditorFor(PoiListFragment fragment, String markId) {
        fragment.openMarkEditor(markId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(LayoutResIds.fragmentPoiList, container, false);

        // The toolbar starts with the plain pois label; updateQuery later adds the result count.
        setupToolbar(rootView, getActivity().getString(Strings.pois), true);

        MainActivity activity = (MainActivity)getActivity();
        this.jni = activity.getNativeMain();
        // This dereferences the live panorama fragment without a null check, so it must exist when
        // the view is created.
        this.tempDatabase = activity.getLivePanoFragment().getSearchDatabase();

        progressBar = (ProgressBar)rootView.findViewById(ResourceIds3.progressBar);
        // Shown until refreshStatus finds the POIs loaded.
        progressBar.setVisibility(View.VISIBLE);

        ListView listView = (ListView)rootView.findViewById(ResourceIds3.listView);
        adapter = new MarkListAdapter(getContext(), LayoutResIds.poiListItem);
        listView.setAdapter(adapter);

        BottomNavigationView bottomNavigationView = (BottomNavigationView)rootView.findViewById(ResourceIds3.bottomNavigation);
        // Delegates to the static onBottomNavSelected, passing this bottom navigation view for
        // popup placement.
        bottomNavigationView.setOnItemSelectedListener(new BottomNavigationView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@androidx.annotation.NonNull MenuItem item) {
                return onBottomNavSelected(PoiListFragment.this, bottomNavigationView, item);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        // Each start drops the previous search, so refreshStatus queries with "".
        searchQuery = null;
        refreshStatus();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity activity = (MainActivity)getActivity();
        // The sort and search menu is tied to the view lifecycle and appears only while the
        // fragment is resumed.
        activity.addMenuProvider(new SortMenuProvider(this, activity), PoiListFragment.this.getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Returns early when the fragment is detached or no live panorama fragment exists. Otherwise
     * it hides the progress bar once the POIs are loaded, or posts code 100 to check again in 2000
     * ms. Either way it re-runs the current query, so partial results show while loading.
     */
    public final void refreshStatus() {
        MainActivity activity = (MainActivity)getActivity();
        if (activity == null || activity.getLivePanoFragment() == null) {
            return;
        }
        final boolean isReady = activity.getLivePanoFragment().getSearchDatabase().arePoisLoaded();
        Log.d("fennerex", "updated temporary search database");
        if (isReady) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        else {
            // check again after 2s until the search database is ready
            Message msg = Message.obtain(handler, 100);
            handler.sendMessageDelayed(msg, 2000);
        }
        updateQuery(searchQuery);
    }

    /**
     * Delivered on the main thread, which is required because the adapter is changed; reloading
     * also refreshes each row's mark icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarkEvents.MarkChangedEvent event) {
        // The list reloads with the current filter.
        updateQuery(searchQuery);
    }

}
