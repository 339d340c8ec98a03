package org.fennerex.base.activity.search;

import android.text.Editable;
import android.text.TextWatcher;

/** Edits of the longitude degree, minute and second fields: recomputes the value and the other form. */
final class LongitudeDmsWatcher implements TextWatcher {
    private final SearchCoordinatesInputScreen screen;

    LongitudeDmsWatcher(SearchCoordinatesInputScreen screen) {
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
        SearchCoordinatesInputScreen.updateLongitudeFromDms(screen);
    }
}
