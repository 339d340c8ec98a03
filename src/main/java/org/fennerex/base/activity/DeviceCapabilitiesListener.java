package org.fennerex.base.activity;

import org.fennerex.base.settings.DeviceCapabilities;

/** Writes the viewpoint label again when a display setting (e.g. the unit) changes. */
final class DeviceCapabilitiesListener implements DeviceCapabilities.Listener {
    private final MainScreen screen;

    DeviceCapabilitiesListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSettingsChanged() {
        if (screen.viewpointText != null)
            screen.updateViewpointLabel();
    }
}
