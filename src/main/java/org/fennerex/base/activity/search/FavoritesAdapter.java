/*
 * Adapts a list of CoordinateText favourites to detailslistitem rows, with the name in the first
 * text view and the coordinates text in the second. The ArrayList is kept so callers can save
 * exactly what is shown.
 */
package org.fennerex.base.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;

/** The stored favourites as rows of name and coordinates. */
final class FavoritesAdapter extends ArrayAdapter<CoordinateText> {
    private final SearchFavoritesScreen screen;
    /**
     * This is the same list object passed to the ArrayAdapter constructor, so add calls on the
     * adapter change this list too.
     */
    private final ArrayList<CoordinateText> items;

    FavoritesAdapter(Context context, SearchFavoritesScreen screen, ArrayList<CoordinateText> items) {
        super(context, R.layout.detailslistitem, items);
        this.screen = screen;
        this.items = items;
    }

    /** The list behind the adapter (what is stored). */
    List<CoordinateText> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates a new one without
        // attaching it to the parent, as a ListView needs.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.detailslistitem, parent, false);
        CoordinateText c = getItem(position);
        ((TextView) row.findViewById(R.id.DetailsListItemText1)).setText(c.getName());
        ((TextView) row.findViewById(R.id.DetailsListItemText2)).setText(c.getCoordinatesText());
        return row;
    }
}
