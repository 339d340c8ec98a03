package org.fennerex.base.activity.info;

import android.view.View;

/** Close button of a popup of the viewpoint tab: closes the popups. */
final class VisiblePeaksClickListener implements View.OnClickListener {
    private final InfoViewpointScreen screen;

    VisiblePeaksClickListener(InfoViewpointScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.dismissPopups();
    }
}
