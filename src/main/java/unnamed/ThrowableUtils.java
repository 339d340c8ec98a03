/*
 * Lists a throwable and its chain of causes, outermost first; null input gives an empty list.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class ThrowableUtils {
    public static final List causeChain(Throwable throwable) {
        AbstractCollection linkedHashSet = new LinkedHashSet<>();
        while (throwable != null) {
            // A throwable already in the set ends the walk, so a cyclic cause chain cannot loop
            // forever.
            if (!linkedHashSet.add(throwable)) {
                break;
            }
            throwable = throwable.getCause();
        }
        return kotlin.collections.CollectionsKt.toList(linkedHashSet);
    }
}
