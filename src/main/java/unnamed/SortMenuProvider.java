/*
 * Builds the POI list's toolbar menu, which has a search view and five sort choices. The sort item
 * that is checked matches the compass mode saved in AppSettings. A sort click saves the new mode
 * and re-runs the fragment's current query, so the list is re-sorted without changing the search
 * text.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;

public class SortMenuProvider implements MenuProvider {
    public final PoiListFragment fragment;
    public final MainActivity activity;

    public SortMenuProvider(PoiListFragment fragment, MainActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // The menu layout is R.menu.sort (fixed id 0x7f0e0006), and every findItem below expects
        // its items.
        menuInflater.inflate(R.menu.sort, menu);

        MenuItem searchItem = menu.findItem(ResourceIds3.searchItem);
        // Uses the action bar's themed context, so the activity must have a support action bar
        // when the menu is built.
        SearchView searchView = new SearchView(activity.getSupportActionBar().getThemedContext());
        searchItem.setActionView(searchView);
        // Typed text is queried after 500 ms and submitted text at once.
        searchView.setOnQueryTextListener(new SearchQueryListener(SortMenuProvider.this));

        // localization
        menu.findItem(ResourceIds3.sortTitle).setTitle(fragment.getString(Strings.sortBy) + ":");
        // The default case also checks elevationDown, so any mode not listed shows as
        // elevationDown.
        switch(AppSettings.getCompassMode()) {
            case distanceDown:
                menu.findItem(ResourceIds3.sortDistanceDown).setChecked(true);
                break;
            case distanceUp:
                menu.findItem(ResourceIds3.sortDistanceUp).setChecked(true);
                break;
            case elevationDown:
                menu.findItem(ResourceIds3.sortElevationDown).setChecked(true);
                break;
            case elevationUp:
                menu.findItem(ResourceIds3.sortElevationUp).setChecked(true);
                break;
            case heading:
                menu.findItem(ResourceIds3.sortHeading).setChecked(true);
                break;
            default:
                menu.findItem(ResourceIds3.sortElevationDown).setChecked(true);
        }

        // Each sort item gets its own listener object holding this provider.
        menu.findItem(ResourceIds3.sortElevationDown).setOnMenuItemClickListener(new ElevationDownListener(this));
        menu.findItem(ResourceIds3.sortElevationUp).setOnMenuItemClickListener(new ElevationUpListener(this));
        menu.findItem(ResourceIds3.sortDistanceDown).setOnMenuItemClickListener(new MenuItemClickForwarder(this));
        menu.findItem(ResourceIds3.sortDistanceUp).setOnMenuItemClickListener(new MenuClickForwarder(this));
        menu.findItem(ResourceIds3.sortHeading).setOnMenuItemClickListener(new HeadingListener(this));
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // The search and sort items are consumed with no action here, because search works through
        // the action view; any other item returns false.
        if (menuItem.getItemId() == ResourceIds3.searchItem) {
            return true;
        }
        if (menuItem.getItemId() == ResourceIds3.sortItem) {
            return true;
        }
        return false;
    }

    /**
     * Checks the item, saves distanceUp globally and re-queries with the current text. A null
     * query becomes "" in updateQuery. Returning false leaves the click unconsumed.
     */
    public static boolean onSortDistanceUp(SortMenuProvider sortMenuProvider, MenuItem menuItem) {
        menuItem.setChecked(true);
        AppSettings.setCompassMode(AppSettings.CompassMode.distanceUp);
        PoiListFragment.runQuery(sortMenuProvider.fragment, PoiListFragment.getSearchQuery(sortMenuProvider.fragment));
        return false;
    }

    /**
     * Same as distanceUp, but saves elevationUp.
     */
    public static boolean onSortElevationUp(SortMenuProvider sortMenuProvider, MenuItem menuItem) {
        menuItem.setChecked(true);
        AppSettings.setCompassMode(AppSettings.CompassMode.elevationUp);
        PoiListFragment.runQuery(sortMenuProvider.fragment, PoiListFragment.getSearchQuery(sortMenuProvider.fragment));
        return false;
    }

    /**
     * Same as distanceUp, but saves distanceDown.
     */
    public static boolean onSortDistanceDown(SortMenuProvider sortMenuProvider, MenuItem menuItem) {
        menuItem.setChecked(true);
        AppSettings.setCompassMode(AppSettings.CompassMode.distanceDown);
        PoiListFragment.runQuery(sortMenuProvider.fragment, PoiListFragment.getSearchQuery(sortMenuProvider.fragment));
        return false;
    }

    /**
     * Same as distanceUp, but saves heading.
     */
    public static boolean onSortHeading(SortMenuProvider sortMenuProvider, MenuItem menuItem) {
        menuItem.setChecked(true);
        AppSettings.setCompassMode(AppSettings.CompassMode.heading);
        PoiListFragment.runQuery(sortMenuProvider.fragment, PoiListFragment.getSearchQuery(sortMenuProvider.fragment));
        return false;
    }

    /**
     * Same as distanceUp, but saves elevationDown, which is also the mode checked when no case
     * matches.
     */
    public static boolean onSortElevationDown(SortMenuProvider sortMenuProvider, MenuItem menuItem) {
        menuItem.setChecked(true);
        AppSettings.setCompassMode(AppSettings.CompassMode.elevationDown);
        PoiListFragment.runQuery(sortMenuProvider.fragment, PoiListFragment.getSearchQuery(sortMenuProvider.fragment));
        return false;
    }
}
