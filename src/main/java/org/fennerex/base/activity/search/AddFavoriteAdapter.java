/*
 * Shows a list of strings as simple one-line rows, but every row displays the add-favourite text
 * whatever string it holds. The strings only decide how many rows there are.
 */
package org.fennerex.base.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.fennerex.area.alps.R;

/** The single "add the current location" row above the favourites. */
final class AddFavoriteAdapter extends ArrayAdapter<String> {
    private final SearchFavoritesScreen screen;

    AddFavoriteAdapter(Context context, SearchFavoritesScreen screen, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.screen = screen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses a simple_list_item_1 row, whose root view is a
        // TextView, so this cast holds.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(R.string.add_favorite);
        return v;
    }
}
