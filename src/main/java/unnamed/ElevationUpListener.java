package unnamed;

import android.view.MenuItem;

/** Forwards {@code OnMenuItemClickListener.onMenuItemClick} of the "elevation up" sort item to the sort menu handler. */
public final class ElevationUpListener implements MenuItem.OnMenuItemClickListener {
    public final SortMenuProvider handler;

    public ElevationUpListener(SortMenuProvider handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return SortMenuProvider.onSortElevationUp(handler, item);
    }
}
