/*
 * Turns the side picked on a ButtonToggle into a distance unit and passes it, with the held
 * context, to DeviceCapabilities.setDistanceUnit. The listener keeps no unit state of its own.
 */
package org.fennerex.base.activity.info;

import android.content.Context;

import org.fennerex.base.settings.DeviceCapabilities;
import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

import unnamed.AppSettings;

/** Units toggle: left metric, right imperial. */
final class UnitsToggleListener implements ButtonToggle.OnToggleListener {
    private final InfoSettingsScreen screen;
    private final Context context;

    UnitsToggleListener(InfoSettingsScreen screen, Context context) {
        this.screen = screen;
        this.context = context;
    }

    @Override
    public void onToggle(ToggleSide side) {
        // Any side other than Left counts as imperial, not only Right.
        DeviceCapabilities.setDistanceUnit(context, side == ToggleSide.Left ? AppSettings.DistanceUnit.metric : AppSettings.DistanceUnit.imperial);
    }
}
