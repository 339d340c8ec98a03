/*
 * Turns the toggle's side into a boolean and stores it through DeviceCapabilities with the given
 * Context. Only Left counts as on, so any other side turns auto tilt off.
 */
package org.fennerex.base.activity.info;

import android.content.Context;

import org.fennerex.base.settings.DeviceCapabilities;
import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

/** Auto tilt toggle: left on (the compass also tilts the panorama), right off. */
final class AutotiltToggleListener implements ButtonToggle.OnToggleListener {
    private final InfoSettingsScreen screen;
    private final Context context;

    AutotiltToggleListener(InfoSettingsScreen screen, Context context) {
        this.screen = screen;
        this.context = context;
    }

    @Override
    public void onToggle(ToggleSide side) {
        DeviceCapabilities.setAutotilt(context, side == ToggleSide.Left);
    }
}
