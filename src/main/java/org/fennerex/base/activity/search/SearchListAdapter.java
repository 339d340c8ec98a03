/*
 * Serves the search field as the row view. One EditText is created on the first getView call and
 * returned for every position after that. Each text change asks the screen, through
 * sendSearchDelayed, to search after 300 ms.
 */
package org.fennerex.base.activity.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import org.fennerex.area.alps.R;

/** The one-row list holding the search field; typing searches after 300 ms. */
final class SearchListAdapter extends ArrayAdapter<String> {
    private final SearchPeakSelectionScreen screen;
    /**
     * Null until the list first draws a row, so getField returns null before that.
     */
    private EditText field;

    SearchListAdapter(Context context, SearchPeakSelectionScreen screen, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.screen = screen;
    }

    EditText getField() {
        return field;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Creating the field only once means redraws of the list return the same view, keep the
        // typed text and never add a second text watcher.
        if (field == null) {
            field = new EditText(getContext());
            field.setId(R.id.SearchTextField);
            field.setSingleLine(true);
            field.setHint(R.string.search);
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change hands the screen the full current text, not just the edited
                    // part, with a 300 ms delay.
                    screen.sendSearchDelayed(s.toString(), 300);
                }
            });
        }
        return field;
    }
}
