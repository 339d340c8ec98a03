package org.fennerex.base.activity.search;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The rows of the search menu, one text each. */
final class MenuAdapter extends ArrayAdapter<String> {
    MenuAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
