package unnamed;

import android.view.MenuItem;

/** Forwards {@code OnMenuItemClickListener.onMenuItemClick} of the "elevation down" sort item to the sort menu handler. */
public final class ElevationDownListener implements MenuItem.OnMenuItemClickListener {
    public final SortMenuProvider handler;

    public ElevationDownListener(SortMenuProvider handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return SortMenuProvider.onSortElevationDown(handler, item);
    }
}
