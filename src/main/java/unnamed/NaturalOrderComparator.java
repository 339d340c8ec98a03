/*
 * Orders objects by their own compareTo, casting both to Comparable so other types throw
 * ClassCastException; reversed returns the platform's reverse natural-order comparator.
 */
package unnamed;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {

    public int compareNatural(Comparable comparable1, Comparable comparable2) {
        return comparable1.compareTo(comparable2);
    }

    @Override
    public final Comparator reversed() {
        return java.util.Collections.reverseOrder();
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return this.compareNatural((Comparable) obj1, (Comparable) obj2);
    }

    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();
}
