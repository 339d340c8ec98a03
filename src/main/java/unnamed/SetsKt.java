/*
 * Returns a new insertion-ordered set holding the receiver's elements followed by the new ones
 * from elements; duplicates are dropped and the receiver is left unchanged.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetsKt extends SetsBase {

    public static final Set plus(Set $this$plus, Iterable elements) {
        Number collectionSizeOrNull = IterableHelper.sizeOrNull(elements);
        // A set of 3 plus a 2-element collection sizes the set for 5; when sizeOrNull gives null,
        // 3 doubles to 6.
        int result = collectionSizeOrNull != null ? $this$plus.size() + collectionSizeOrNull.intValue() :
                $this$plus.size() * 2;
        LinkedHashSet result2 = new LinkedHashSet<>(HashCapacity.forSize(result));
        result2.addAll($this$plus);
        CollectionHelper.addAll(result2, (Iterable) elements);
        return result2;
    }
}
