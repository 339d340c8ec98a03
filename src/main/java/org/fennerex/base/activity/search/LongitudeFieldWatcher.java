/*
 * Forwards each finished edit of a longitude decimal field to
 * SearchCoordinatesInputScreen.updateLongitudeFromDecimal. The other two TextWatcher callbacks are
 * empty, so only the text after the change matters.
 */
package org.fennerex.base.activity.search;

import android.text.Editable;
import android.text.TextWatcher;

/** Edits of the longitude decimal fields: recomputes the value and the other form. */
final class LongitudeFieldWatcher implements TextWatcher {
    private final SearchCoordinatesInputScreen screen;

    LongitudeFieldWatcher(SearchCoordinatesInputScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every single change, so the value is recomputed on each keystroke.
        SearchCoordinatesInputScreen.updateLongitudeFromDecimal(screen);
    }
}
