/*
 * Entry-set view whose size, hash and membership all come from the map a subclass returns from
 * getEntryMap.
 */
package unnamed;

import java.util.Map;

public abstract class MapEntrySetView extends AbstractMapView {
    public abstract ImmutableMapBase getEntryMap();

    @Override
    public final boolean contains(Object obj) {
        // Membership needs a non-null mapped value equal to the entry's value, so entries with
        // null values are never contained.
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object value = getEntryMap().get(entry.getKey());
            return value != null && value.equals(entry.getValue());
        }
        return false;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return getEntryMap().size();
    }

    @Override
    public final int hashCode() {
        return HashUtils.hashCodeOf(getEntryMap().getEntries());
    }
}
