package org.fennerex.base.settings;

/**
 * How the older screens write coordinates: text is degrees, minutes and seconds (46°30'00''N),
 * decimal is decimal degrees (46.50000°N).
 */
public enum DegreeFormat {
    text, decimal
}
