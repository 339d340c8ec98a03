/*
 * Routes menu item clicks to the static SortMenuProvider.onSortDistanceUp with the stored handler,
 * returning its result as whether the click was consumed.
 */
package unnamed;

import android.view.MenuItem;

/** Forwards {@code OnMenuItemClickListener.onMenuItemClick} to the sort menu handler. */
public final class MenuClickForwarder implements MenuItem.OnMenuItemClickListener {
    public final SortMenuProvider handler;

    public MenuClickForwarder(SortMenuProvider handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return SortMenuProvider.onSortDistanceUp(handler, item);
    }
}
