/*
 * Maps a tapped search-menu row to its sub-screen class and writes the current coordinates into
 * the launch intent. It starts that screen for a result with request code 1, so the answer comes
 * back to the search main screen.
 */
package org.fennerex.base.activity.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.fennerex.base.common.CoordinateText;

/**
 * Opens the search sub-screen of a menu row (0 all peaks, 1 nearby peaks, 2 map, 3 coordinate
 * input, 4 favourites) with the current coordinates, for a request-code-1 result.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchMainScreen screen;
    private final CoordinateText coordinates;

    MenuItemClickListener(SearchMainScreen screen, CoordinateText coordinates) {
        this.screen = screen;
        this.coordinates = coordinates;
    }

    /**
     * Row 2 picks the Google map screen when Google Play is available and the OSM map screen
     * otherwise. Any position outside 0 to 4 gives null.
     */
    static Class<?> screenFor(SearchMainScreen screen, int position) {
        switch (position) {
        case 0:
            return SearchPeakSelectionScreen.class;
        case 1:
            return SearchNearbyPeaksScreen.class;
        case 2:
            return SearchMapScreen.isGooglePlayAvailable(screen) ? SearchGoogleMapScreen.class : SearchOsmMapScreen.class;
        case 3:
            return SearchCoordinatesInputScreen.class;
        case 4:
            return SearchFavoritesScreen.class;
        default:
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> target = screenFor(screen, position);
        // A row with no screen starts nothing.
        if (target == null)
            return;
        Intent intent = new Intent(screen, target);
        coordinates.writeTo(intent);
        screen.startActivityForResult(intent, 1);
    }
}
