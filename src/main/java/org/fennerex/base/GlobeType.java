package org.fennerex.base;

/**
 * The globe a flavour of the older app covers: the whole Earth (areas are downloaded on demand)
 * or one region. getLabel is the name shown in the version line of the help tab.
 */
public enum GlobeType {
    Earth("Earth"),
    Alps("Alps");

    private final String label;

    GlobeType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
