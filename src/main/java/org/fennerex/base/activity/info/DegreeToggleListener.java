/*
 * Turns the toggle's side into a DegreeFormat and stores it through DeviceCapabilities with the
 * given Context. Left selects text, and any other side selects decimal.
 */
package org.fennerex.base.activity.info;

import android.content.Context;

import org.fennerex.base.settings.DegreeFormat;
import org.fennerex.base.settings.DeviceCapabilities;
import org.fennerex.base.ui.ButtonToggle;
import org.fennerex.base.ui.ToggleSide;

/** Degree format toggle: left degrees/minutes/seconds (text), right decimal. */
final class DegreeToggleListener implements ButtonToggle.OnToggleListener {
    private final InfoSettingsScreen screen;
    private final Context context;

    DegreeToggleListener(InfoSettingsScreen screen, Context context) {
        this.screen = screen;
        this.context = context;
    }

    @Override
    public void onToggle(ToggleSide side) {
        DeviceCapabilities.setDegreeFormat(context, side == ToggleSide.Left ? DegreeFormat.text : DegreeFormat.decimal);
    }
}
