/*
 * Turns the toggle's side into a FontSize and stores it through DeviceCapabilities with the given
 * Context. Left selects normal, and any other side selects large.
 */
package org.fennerex.base.activity.info;

import android.content.Context;

import org.fennerex.base.settings.DeviceCapabilities;
import org.fennerex.base.settings.FontSize;
import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

/** Font size toggle: left normal, right large. */
final class FontSizeToggleListener implements ButtonToggle.OnToggleListener {
    private final InfoSettingsScreen screen;
    private final Context context;

    FontSizeToggleListener(InfoSettingsScreen screen, Context context) {
        this.screen = screen;
        this.context = context;
    }

    @Override
    public void onToggle(ToggleSide side) {
        DeviceCapabilities.setFontSize(context, side == ToggleSide.Left ? FontSize.normal : FontSize.large);
    }
}
