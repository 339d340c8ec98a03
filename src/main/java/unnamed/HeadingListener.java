package unnamed;

import android.view.MenuItem;

/** Forwards {@code OnMenuItemClickListener.onMenuItemClick} of the "heading" sort item to the sort menu handler. */
public final class HeadingListener implements MenuItem.OnMenuItemClickListener {
    public final SortMenuProvider handler;

    public HeadingListener(SortMenuProvider handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return SortMenuProvider.onSortHeading(handler, item);
    }
}
