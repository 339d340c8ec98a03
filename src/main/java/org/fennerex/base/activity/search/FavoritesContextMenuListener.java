/*
 * Fills the long-press context menu of the favourites list with two entries, remove and edit.
 * Their item ids, 0 and 1, are the values a menu selection handler receives.
 */
package org.fennerex.base.activity.search;

import android.view.ContextMenu;
import android.view.View;

import org.fennerex.area.alps.R;

/** Long press on a favourite: item 0 removes it, item 1 renames it. */
final class FavoritesContextMenuListener implements View.OnCreateContextMenuListener {
    private final SearchFavoritesScreen screen;

    FavoritesContextMenuListener(SearchFavoritesScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, screen.getString(R.string.remove_favorite));
        menu.add(0, 1, 1, screen.getString(R.string.edit_favorite));
    }
}
