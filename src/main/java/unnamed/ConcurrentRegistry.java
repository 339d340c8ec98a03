/*
 * Holds one ConcurrentHashMap that starts empty when the registry is constructed from a builder.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ConcurrentRegistry {
    public final ConcurrentMap map;

    public ConcurrentRegistry(ConcurrentRegistryBuilder builder) {
        this.map = new ConcurrentHashMap<>();
    }
}
