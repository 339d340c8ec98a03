package org.fennerex.base;

/**
 * The panorama style (product line) of a flavour of the older app. Garmin builds show the Buy
 * tab; getLabel names the build in error reports.
 */
public enum GpsType {
    Standard("SummitView"),
    Garmin("SummitView Garmin");

    private final String label;

    GpsType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
