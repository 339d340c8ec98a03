/*
 * Skeleton of a read-only Map. Subclasses supply get, size, the entry set, the value collection
 * and an entry-set factory, and the base derives lookup, equality, hashing and the string form
 * from them. The factory's entry set is built on first use and kept in a transient field, so after
 * deserialization it is built again.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of a read-only map; every mutating method throws {@link UnsupportedOperationException}.
 */
public abstract class ImmutableMapBase implements Map, Serializable {

  public static final Map.Entry[] EMPTY_ENTRIES = new Map.Entry[0];
  public transient AbstractMapView entrySetCache;

  public abstract CollectionView valueCollection();

  public abstract AbstractMapView createEntrySet();

  /** Returns the entry set, creating and caching it on first use. */
  public final AbstractMapView cachedEntrySet() {
    AbstractMapView entries = this.entrySetCache;
    if (entries == null) {
      entries = createEntrySet();
      this.entrySetCache = entries;
    }
    return entries;
  }

  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean containsKey(Object key) {
    // Only tests get for null, so a key mapped to null counts as absent here and in getOrDefault.
    return get(key) != null;
  }

  @Override
  public final boolean containsValue(Object value) {
    return valueCollection().contains(value);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Map)) {
      return false;
    }
    Map map = (Map) other;
    // Compares entry sets, so any Map holding the same key-value pairs is equal, whatever its
    // class.
    return entrySet().equals(map.entrySet());
  }

  @Override
  public abstract Object get(Object key);

  @Override
  public final Object getOrDefault(Object key, Object defaultValue) {
    Object value = get(key);
    if (value != null) {
      return value;
    }
    return defaultValue;
  }

  @Override
  public final int hashCode() {
    // The hash comes from the cached factory set while equals uses entrySet(); both must hold the
    // same entries for equal maps to hash alike.
    return SetUtils.hashCodeOf(cachedEntrySet());
  }

  @Override
  public final boolean isEmpty() {
    return size() == 0;
  }

  @Override
  public final Object put(Object key, Object value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void putAll(Map map) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object remove(Object key) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final String toString() {
    int size = size();
    if (size >= 0) {
      // Reserves 8 characters per entry, capped at 2^30; e.g. 3 entries reserve 24, and doing the
      // multiplication in long keeps a very large size from overflowing before the cap applies.
      int capacity = (int) Math.min(size * 8L, 1073741824L);
      StringBuilder builder = new StringBuilder(capacity);
      builder.append('{');
      boolean first = true;
      for (Iterator iterator = entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry = (Map.Entry) iterator.next();
        // A separator comes before every entry except the first, giving e.g. {a=1, b=2}.
        if (!first) {
          builder.append(", ");
        }
        builder.append(entry.getKey());
        builder.append('=');
        builder.append(entry.getValue());
        first = false;
      }
      return builder.append('}').toString();
    }
    // A negative size goes to ErrorHelper.fail instead of building a string.
    ErrorHelper.fail("size cannot be negative but was: ", size);
    return null;
  }
}
