package unnamed;

import androidx.appcompat.widget.SearchView;

/**
 * Search form query listener that runs the search either delayed or at once.
 */
public class SearchQueryListener implements SearchView.m {
    public final SortMenuProvider provider;

    public SearchQueryListener(SortMenuProvider sortMenuProvider) {
        this.provider = sortMenuProvider;
    }

    @Override
    public boolean a(String s) {
        // a waits 500 ms before querying; b queries at once. Both return false.
        PoiListFragment.scheduleQuery(provider.fragment, s, 500);
        return false;
    }

    @Override
    public boolean b(String s) {
        PoiListFragment.runQuery(provider.fragment, s);
        return false;
    }
}
