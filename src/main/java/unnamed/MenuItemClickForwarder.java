/*
 * Click listener that calls SortMenuProvider.onSortDistanceDown with its stored handler and
 * returns that call's result.
 */
package unnamed;

import android.view.MenuItem;

public final class MenuItemClickForwarder implements MenuItem.OnMenuItemClickListener {
    public final SortMenuProvider handler;

    public MenuItemClickForwarder(SortMenuProvider handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return SortMenuProvider.onSortDistanceDown(this.handler, item);
    }
}
