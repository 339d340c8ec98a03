/*
 * Read-only set of a map's entries, backed by backingMap(). Its size, membership and hash code all
 * come from that map.
 */
package unnamed;

import java.util.Map;

public abstract class AbstractEntrySet extends ReadOnlySet {

    public abstract ReadOnlyMap backingMap();

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            // An entry is contained only when its key maps to a non-null value equal to the
            // entry's value. An entry with a null value is never contained, and objects that are
            // not entries give false.
            Object obj2 = backingMap().get(entry.getKey());
            if (obj2 != null && obj2.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return backingMap().size();
    }

    @Override
    public final int hashCode() {
        return SetHashing.hashCodeOf(backingMap().entries());
    }
}
