package org.fennerex.base;

/**
 * Where a viewpoint load came from; passed between the older screens as the "pftracker.event"
 * extra (the constant's name). ignore loads are not tracked.
 */
public enum TrackerEvent {
    ignore, dflt, url, gps, popup, elevoff, map, crd, fav, all, nearby;

    /** The constant of that name; null or an unknown name gives ignore. */
    public static TrackerEvent fromName(String name) {
        if (name != null) {
            for (TrackerEvent e : values()) {
                if (e.name().equals(name)) {
                    return e;
                }
            }
        }
        return ignore;
    }
}
