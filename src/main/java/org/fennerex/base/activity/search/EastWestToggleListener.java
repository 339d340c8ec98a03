/*
 * Keeps the screen's lngPositive flag and its lngDirectionText sign label in step with the toggle.
 * Any side other than Left counts as west and shows a minus sign.
 */
package org.fennerex.base.activity.search;

import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

/** East/west toggle: left east (positive), right west (negative, shown as "-"). */
final class EastWestToggleListener implements ButtonToggle.OnToggleListener {
    private final SearchCoordinatesInputScreen screen;

    EastWestToggleListener(SearchCoordinatesInputScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onToggle(ToggleSide side) {
        screen.lngPositive = side == ToggleSide.Left;
        screen.lngDirectionText.setText(screen.lngPositive ? " " : "-");
    }
}
