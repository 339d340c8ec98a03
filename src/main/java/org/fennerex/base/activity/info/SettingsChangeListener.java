package org.fennerex.base.activity.info;

import org.fennerex.base.settings.DeviceCapabilities;

/** Writes the viewpoint texts again when a display setting (unit, degree format) changes. */
final class SettingsChangeListener implements DeviceCapabilities.Listener {
    private final InfoViewpointScreen screen;

    SettingsChangeListener(InfoViewpointScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSettingsChanged() {
        if (!screen.isDestroyed())
            screen.bindViewpoint(screen.viewpoint);
    }
}
