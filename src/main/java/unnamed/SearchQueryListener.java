package unnamed;

import androidx.appcompat.widget.SearchView;

/**
 * Search form query listener that runs the search either delayed or at once.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SortMenuProvider provider;

    public SearchQueryListener(SortMenuProvider sortMenuProvider) {
        this.provider = sortMenuProvider;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // A change waits 500 ms before querying; a submit queries at once. Both return false.
        PoiListFragment.scheduleQuery(provider.fragment, s, 500);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        PoiListFragment.runQuery(provider.fragment, s);
        return false;
    }
}
