/*
 * Returns the tapped favourite to the screen that started this one. Its data is written into the
 * result intent with the fav tracker event name under "pftracker.event", the result is RESULT_OK
 * and the screen closes.
 */
package org.fennerex.base.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.fennerex.base.TrackerEvent;
import org.fennerex.base.common.CoordinateText;

/** A favourite picked: returned as the viewpoint (tagged fav). */
final class FavoritesItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchFavoritesScreen screen;

    FavoritesItemClickListener(SearchFavoritesScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CoordinateText c = screen.favoritesAdapter.getItem(position);
        Intent result = new Intent();
        c.writeTo(result);
        result.putExtra("pftracker.event", TrackerEvent.fav.name());
        screen.setResult(Activity.RESULT_OK, result);
        screen.finish();
    }
}
