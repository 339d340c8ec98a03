/*
 * Keeps DataCache objects in a static map for the life of the process, with load and save
 * synchronized. load gives null for an unknown key, and save replaces any entry under that key.
 */
package org.fennerex.base.panorama.data;

import java.util.HashMap;
import java.util.Map;

/** Process-wide store of DataCache instances, one per area key. */
public final class DataCacheStore {
    private static final Map<String, DataCache> caches = new HashMap<String, DataCache>();

    private DataCacheStore() {
    }

    public static synchronized DataCache load(String key) {
        return caches.get(key);
    }

    public static synchronized void save(String key, DataCache cache) {
        caches.put(key, cache);
    }
}
