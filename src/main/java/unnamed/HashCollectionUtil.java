/*
 * Sets up and searches a CompactSet's two parallel arrays of hashes and elements; a lookup
 * binary-searches the hash array, then scans the run of neighbouring slots with the same hash for
 * an equal element.
 */
package unnamed;

import java.util.ConcurrentModificationException;

public abstract class HashCollectionUtil {
  /**
   * Both arrays get the same length, so slot i of the hashes always pairs with slot i of the
   * elements.
   */
  public static final void allocate(CompactSet set, int hash) {
    // Calling getClass forces a NullPointerException here when the set is null.
    set.getClass();
    set.setHashes(new int[hash]);
    set.setElements(new Object[hash]);
  }

  public static final int hashIndex(CompactSet set, int hash) {
    set.getClass();
    try {
      return ArraySearch.binarySearch(set.getHashes(), set.getSize(), hash);
    } catch (IndexOutOfBoundsException e) {
      // An out-of-range index means the stored size and arrays disagree, which is reported as a
      // concurrent modification.
      throw new ConcurrentModificationException();
    }
  }

  public static final int findIndex(CompactSet set, Object key, int index) {
    set.getClass();
    int size = set.getSize();
    if (size == 0) {
      return -1;
    } else {
      int start = hashIndex(set, index);
      // A negative start from the search is passed straight back to the caller.
      if (start < 0 || CharsetHelper.areEqual(key, set.getElements()[start])) {
        return start;
      }

      int end;
      // The search may land anywhere in a run of equal hashes, so the run is scanned forward and
      // then backward.
      for (end = start + 1; end < size && set.getHashes()[end] == index; ++end) {
        if (CharsetHelper.areEqual(key, set.getElements()[end])) {
          return end;
        }
      }

      for (int i = start - 1; i >= 0 && set.getHashes()[i] == index; --i) {
        if (CharsetHelper.areEqual(key, set.getElements()[i])) {
          return i;
        }
      }

      // Not found: encode the position after the run of equal hashes
      return ~end;
    }
  }

  public static final int findNullIndex(CompactSet set) {
    set.getClass();
    // Null is always looked up under hash 0.
    return findIndex(set, (Object) null, 0);
  }
}
