/*
 * Keeps the screen's latPositive flag and its latDirectionText sign label in step with the toggle.
 * Any side other than Left counts as south and shows a minus sign.
 */
package org.fennerex.base.activity.search;

import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

/** North/south toggle: left north (positive), right south (negative, shown as "-"). */
final class NorthSouthToggleListener implements ButtonToggle.OnToggleListener {
    private final SearchCoordinatesInputScreen screen;

    NorthSouthToggleListener(SearchCoordinatesInputScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onToggle(ToggleSide side) {
        screen.latPositive = side == ToggleSide.Left;
        screen.latDirectionText.setText(screen.latPositive ? " " : "-");
    }
}
