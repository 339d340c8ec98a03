/*
 * Gives the favourite the dialog was opened for the typed name. It then redraws the list rows and
 * saves the adapter's whole list under the flavour's favourites key.
 */
package org.fennerex.base.activity.search;

import android.content.DialogInterface;
import android.widget.EditText;

import org.fennerex.base.AppFlavor;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.storage.files.FavoritesStore;

/** OK of the rename dialog: gives the favourite the typed name and stores the list. */
final class EditFavoriteOkListener implements DialogInterface.OnClickListener {
    private final SearchFavoritesScreen screen;
    private final EditText input;
    private final CoordinateText item;

    EditFavoriteOkListener(SearchFavoritesScreen screen, EditText input, CoordinateText item) {
        this.screen = screen;
        this.input = input;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        // Input that is empty or only whitespace keeps the old name and skips the save. For
        // example, "  " trims to "" and is ignored.
        if (name.length() > 0) {
            item.setName(name);
            screen.favoritesAdapter.notifyDataSetChanged();
            FavoritesStore.save(screen.favoritesAdapter.getItems(), AppFlavor.getFavoritesKey());
        }
    }
}
