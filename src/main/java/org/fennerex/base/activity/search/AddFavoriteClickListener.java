/*
 * Handles a tap on the add row. It copies the shared current coordinates into a new
 * CoordinateText, appends it to the screen's favourites adapter, saves the adapter's whole list
 * under the flavour's favourites key and shows the new name in a toast.
 */
package org.fennerex.base.activity.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.fennerex.base.AppFlavor;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.storage.files.FavoritesStore;

/** The add row: stores the current location as a favourite and lists it. */
final class AddFavoriteClickListener implements AdapterView.OnItemClickListener {
    private final SearchFavoritesScreen screen;
    private final CoordinateText coordinates;

    AddFavoriteClickListener(SearchFavoritesScreen screen, CoordinateText coordinates) {
        this.screen = screen;
        this.coordinates = coordinates;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without valid coordinates the tap does nothing: nothing is added, saved or shown.
        if (!coordinates.isValid())
            return;
        // A separate copy is stored, so the saved favourite keeps these values if the shared
        // coordinates object changes later.
        CoordinateText favorite = new CoordinateText(coordinates.getLatitude(), coordinates.getLongitude());
        favorite.setName(coordinates.getName());
        favorite.setElevation(coordinates.getElevation());
        favorite.setElevationOffset(coordinates.getElevationOffset());
        favorite.setDirection(coordinates.getDirection());
        screen.favoritesAdapter.add(favorite);
        // The whole list is written after each add, so the stored favourites match what the
        // adapter shows.
        FavoritesStore.save(screen.favoritesAdapter.getItems(), AppFlavor.getFavoritesKey());
        Toast.makeText(screen.getApplicationContext(), favorite.getName(), Toast.LENGTH_SHORT).show();
    }
}
