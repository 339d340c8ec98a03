package org.fennerex.base.settings;

/** Text size setting of the older screens (left button of the settings tab is normal). */
public enum FontSize {
    normal, large
}
