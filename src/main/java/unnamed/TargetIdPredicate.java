/*
 * Predicate that checks each element, cast to Long, against a fixed target id through
 * CameraController.isExpired.
 */
package unnamed;

import java.util.function.Predicate;

public final class TargetIdPredicate implements Predicate {
    public final long targetId;

    public TargetIdPredicate(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public final boolean test(Object obj) {
        // An element that is not a Long throws ClassCastException.
        return CameraController.isExpired(this.targetId, (Long) obj);
    }
}
