package org.fennerex.base.ui;

/** The selected button of a ButtonToggle. */
public enum ToggleSide {
    Left, Right
}
