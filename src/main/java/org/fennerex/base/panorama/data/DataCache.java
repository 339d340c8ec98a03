package org.fennerex.base.panorama.data;

import org.fennerex.base.GlobeType;

/** What the main screen remembers about its data between activity instances. */
public class DataCache {
    public GlobeType globe;
    public int dataVersion;
}
