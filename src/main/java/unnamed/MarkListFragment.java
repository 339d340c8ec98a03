/*
 * Shows stored marks as a list of group header rows, each followed by its marks, filled by a
 * native search per group. The list is refilled on search, refresh, removal or a mark-change
 * event. Deferred filtering runs on the main looper through MessageHandler: message 100 resets to
 * an empty query, and message 0 carries a query for filterMarks, which clears the adapter and
 * appends a header plus mark ids for each group with hits. MarkAdapter turns each id back into a
 * Mark when its row is drawn, wiring taps to the editor or the live view and a context menu
 * handled through selectedMark. The bottom bar exports and shares marks, and the toolbar menu adds
 * search and an edit action.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.parse.model.Mark;

public class MarkListFragment extends ToolbarFragment {

    // ==============  CLASSES ==============
    abstract class ListItem {
        /**
         * For headers this is a group key, and for mark rows a mark object id; getView reads it
         * accordingly.
         */
        private final String text;

        ListItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * getView chooses the layout from this; only HeaderItem overrides it to return true.
         */
        public boolean isHeader() {
            return false;
        }
    }
    class MarkItem extends ListItem {
        MarkItem(String text) {
            super(text);
        }
    }
    class HeaderItem extends ListItem {
        HeaderItem(String text) {
            super(text);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }
    /**
     * Each getView call inflates a fresh row and loads its Mark by id from the native layer.
     */
    class MarkAdapter extends ArrayAdapter {

        private List items;
        private JniMain jni;

        MarkAdapter(@NonNull Context context, int resource, @NonNull List objects, JniMain jniMain) {
            super(context, resource, objects);
            items = objects;

            jni = jniMain;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            // The cast relies on the adapter holding only ListItem entries, which filterMarks
            // ensures.
            ListItem listItem = (ListItem) super.getItem(position);

            if (listItem.isHeader()) {
                View header = View.inflate(getContext(), R.layout.list_label, null);
                TextView tv = header.findViewById(R.id.name);
                if (tv != null) {
                    String title = listItem.getText();
                    // The header text is the group key mapped to a string resource by
                    // Mark.groupTitleResource.
                    tv.setText(getString(Mark.groupTitleResource(title)));
                }
                // A no-op click listener makes header rows clickable, so a tap on a header is
                // consumed there.
                header.setOnClickListener(view -> {
                });

                return header;
            } else {
                View markItem = View.inflate(getContext(), R.layout.markitem, null);

                String markId = listItem.getText();

                // When Mark.load yields null, the inflated row is returned without text, icon or
                // listeners.
                Mark mark = Mark.load(jni, markId);

                if (mark != null) {
                    TextView tv = markItem.findViewById(R.id.name);
                    if (tv != null) {
                        tv.setText(mark.getName());
                    }

                    tv = markItem.findViewById(R.id.elevation);
                    if (tv != null) {
                        tv.setText(mark.getElevationText());
                    }

                    ImageButton button = markItem.findViewById(R.id.markIcon);
                    if (button != null) {

                        // An icon id above zero uses the mark's own icon tinted with its colour;
                        // zero or below gets a placeholder tinted light grey.
                        if (mark.getIconId() > 0) {
                            Drawable markDrawable = ContextCompat.getDrawable(getContext(), Mark.iconResource(mark.getIconName()));
                            markDrawable = DisplayUtil.tint(markDrawable, ContextCompat.getColor(getContext(), Mark.colorResourceFor(mark.getColor())));

                            button.setImageDrawable(markDrawable);

                        } else {
                            Drawable markDrawable = ContextCompat.getDrawable(getContext(), R.drawable.placeholder_icon);
                            markDrawable = DisplayUtil.tint(markDrawable, Color.LTGRAY);

                            button.setImageDrawable(markDrawable);
                        }

                        button.setOnClickListener(view -> {
                            openMarkEditor(mark.getObjectId());
                        });
                    }

                    button = markItem.findViewById(R.id.favoriteButton);
                    if (button != null) {
                        button.setOnClickListener(view -> {
                            // The elevation offset is copied only when positive, so a zero or
                            // negative offset leaves LocationInfo's own value.
                            LocationInfo info = new LocationInfo(mark.getLocation().getLatitude(), mark.getLocation().getLongitude());
                            info.setName(mark.getName());
                            if (mark.getElevationOffset() > 0) {
                                info.setElevationOffset(mark.getElevationOffset());
                            }
                            openInLivePano(info, LocationInfo.Source.favorites);
                        });
                    }

                    // The long-press menu stores this row's mark in selectedMark so
                    // onContextItemSelected knows which mark to act on. Item id 1 edits and id 0
                    // removes.
                    markItem.setOnCreateContextMenuListener((menu, view, contextMenuInfo) -> {
                        selectedMark = mark;
                        
                        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.editMark));
                        menu.add(Menu.NONE, 0, 1, getString(R.string.removeMark));
                    });


                    markItem.setOnClickListener(view -> {
                        openMarkEditor(mark.getObjectId());
                    });
                }

                return markItem;
            }
        }
    }
    /**
     * Holds the fragment weakly so delayed messages do not keep it alive. A message is dropped if
     * the fragment is gone or no longer has an activity.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference fragmentRef;

        MessageHandler(MarkListFragment fragment) {
            super(Looper.getMainLooper());

            fragmentRef = new WeakReference(fragment);
        }

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            MarkListFragment fragment = (MarkListFragment) fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // Message 100 resets by posting an immediate empty query. Message 0 carries the query
            // string in obj and runs filterMarks.
            if (msg.what == 100) {
                fragment.resetFilter();
            } else if (msg.what == 0) {
                String query = (String) msg.obj;
                fragment.filterMarks(query);
            }

        }
    }

    /**
     * Created with the fragment and bound to the main looper, so every filter run happens on the
     * UI thread.
     */
    MessageHandler handler = new MessageHandler(this);

    // keep swipe-to-refresh view handy for callbacks
    private SwipeRefreshLayout swipeRefresh;
    // keep list view handy for callbacks
    private ListView listView;
    // keep adapter handy for filtering
    private MarkAdapter adapter;
    /**
     * Set when a row's context menu opens and read by onContextItemSelected; it keeps the last
     * long-pressed mark.
     */
    private Mark selectedMark = null;

    public static MarkListFragment newInstance() {
        MarkListFragment fragment = new MarkListFragment();
        return fragment;
    }

    /**
     * Posts an empty query with no delay instead of filtering directly, so the rebuild runs as its
     * own main-thread message.
     */
    private void resetFilter() {
        scheduleFilter("", 0);
    }
    /**
     * Clears the list, then walks Mark.GROUPS in order, asking the native layer for matching ids.
     * A header plus one item per id is added only when a group has hits. For example, two hits in
     * the first group and none in the second give header, item, item. This requires attachment to
     * a MainActivity.
     */
    private void filterMarks(String text) {
        MainActivity activity = (MainActivity) getActivity();

        adapter.clear();

        for (String group: Mark.GROUPS) {
            String markIds[] = activity.getNativeMain().searchMarksByGroup(group, text, true);

            if (markIds.length > 0) {
                adapter.add(new HeaderItem(group));

                for (String markId: markIds) {
                    adapter.add(new MarkItem(markId));
                }
            }
        }
    }
    /**
     * The delay is in milliseconds and the message is always what 0, so scheduleFilter("", 100)
     * means an empty query after 100 ms, not a reset message.
     */
    private void scheduleFilter(String filterString, int delay) {
        if (handler != null) {
            Message msg = Message.obtain(handler, 0, filterString);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (selectedMark != null) {
            MainActivity activity = (MainActivity) getActivity();
            int itemId = item.getItemId();
            // Removal sets status 0, saves the mark through the native layer, and then re-runs the
            // empty query after 100 ms so the mark drops out of the list.
            if (itemId == 0) {
                // remove the selected mark
                selectedMark.setStatus(0);
                selectedMark.saveTo(activity.getNativeMain());
                scheduleFilter("", 100);
                return true;
            }
            if (itemId == 1) {
                openMarkEditor(selectedMark.getObjectId());
                return true;
            }
        }
        // Returns false when no mark is selected or the id is neither 0 nor 1, leaving the item to
        // other handlers.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedState) {
    	    	
        RelativeLayout thisLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_lower_l,
                viewGroup, false);
        
        setupToolbar(thisLayout, getActivity().getString(R.string.title), true);
        	        
        final MainActivity activity = (MainActivity) getActivity();
        
        swipeRefresh = thisLayout.findViewById(R.id.swipeRefresh);
        // The refresh callback stops the spinner and reloads the list whether or not the call
        // reported an error.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
                activity.getStorageHelper().callFunction(new FunctionCallback<Void>() {

                    @Override
                    public void done(Void object, ParseException e) {
                        swipeRefresh.setRefreshing(false);
                        scheduleFilter("", 100);
                    }
				});
				
			}
		});
        swipeRefresh.setColorSchemeResources(R.color.refreshColor);

        listView = (ListView) thisLayout.findViewById(R.id.markList);
        // The adapter starts empty; its content arrives through the deferred message below.
        adapter = new MarkAdapter(getContext(),
                R.layout.markitem,
                new ArrayList<>(),
                activity.getNativeMain());

        listView.setAdapter(adapter);

        // defer population until view has been fully created
        if (handler != null) {
            // Message 100 goes through resetFilter, which posts the empty query, so the first fill
            // lands just after 500 ms.
            handler.sendMessageDelayed(
                    Message.obtain(handler, 100),
                    500
            );
        }

        BottomNavigationView bottomNavigationView = thisLayout.findViewById(R.id.bottomNav);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {

            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.addItem) {
                    @SuppressLint("RestrictedApi") final OptionsPopup popup = new OptionsPopup(getContext());
                    // Converts 64 dp to pixels with the display density; for example, density 2.0
                    // gives a 128 px offset from the bottom edge.
                    int yOffset = (int)(64.0 * getContext().getResources().getDisplayMetrics().density);

                    popup.showAtLocation(bottomNavigationView, Gravity.BOTTOM, 0, yOffset);
                    popup.setCallback(new OptionsPopup.PopupCallback() {
                        @Override
                        public boolean onEntrySelected(MenuEntry menuEntry) {
                            // The export goes to marks.<extension> in the external cache dir,
                            // replacing any earlier export with that extension, and is then
                            // shared.
                            File tmpFile = new File(getContext().getExternalCacheDir(), "marks." + menuEntry.getExtension());

                            activity.getNativeMain().exportMarks(tmpFile.getPath(), menuEntry.getFormat(), "");
                            HelpActions.shareTextFile(getContext(), tmpFile);

                            popup.dismiss();

                            return true;
                        }
                    });

                    return true;
                }

                return false;
            }
        });

        return thisLayout;
    }

    @Override
    public void onStart() {
	    super.onStart();
	    
	    // Paired with the unregister in onStop, so mark-change events arrive only while the
	    // fragment is started.
	    EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
	    EventBus.getDefault().unregister(this);

	    super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MainActivity activity = (MainActivity) getActivity();

        // Bound to the view lifecycle at RESUMED, so the search and edit items exist only while
        // the fragment is resumed.
        activity.addMenuProvider(new MenuProvider() {

            @SuppressLint("RestrictedApi")
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.mark_menu, menu);

                MenuItem searchItem = menu.findItem(R.id.searchItem);
                SearchView searchView = new SearchView(activity.getSupportActionBar().getThemedContext());

                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                searchItem.setActionView(searchView);

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Submitting posts the query with a 500 ms delay, while each text change
                        // filters at once on the calling thread.
                        scheduleFilter(s, 500);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        filterMarks(s);
                        return false;
                    }
                });
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.editItem) {
                    //Load mark info
                    MainActivity activity = (MainActivity) getActivity();

                    // Opens the editor for the current viewpoint's mark only when the live view
                    // fragment exists, yet reports the item as handled either way.
                    if (activity.getLivePanoFragment() != null) {

                        String markId = activity.getLivePanoFragment().getViewpoint().getViewpointMark();

                        Bundle args = new Bundle();
                        args.putString("markid", markId);

                        activity.showFragmentWithArgs("markeditfragment", args);
                    }

                    return true;
                }

                return false;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Uses the same "markid" key as the toolbar edit action and asks MainActivity for the fragment
     * registered as "markeditfragment".
     */
    private void openMarkEditor(String markId) {
        MainActivity activity = (MainActivity) getActivity();

        Bundle args = new Bundle();
        args.putString("markid", markId);

        activity.showFragmentWithArgs("markeditfragment", args);
    }

    /**
     * Any mark-change event rebuilds the list with an empty query, dropping whatever search text
     * was in effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarkEvents.MarkChangedEvent event){
        filterMarks("");
    }
}
