package unnamed;

import java.util.Iterator;

/**
 * Iterator that hands out its elements through nextValue; ValueIteratorBase routes next() to it.
 */
public interface ValueIterator extends Iterator {
    Object nextValue();
}
