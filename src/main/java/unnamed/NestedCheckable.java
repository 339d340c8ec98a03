/*
 * Computes once, at construction, whether any ancestor job reports isEnabledOverride true, and
 * returns that fixed result as its own override.
 */
package unnamed;

public class NestedCheckable extends ParentJob implements CompatInterface {
    public final boolean isEnabled;

    public NestedCheckable(Marker marker) {
        super(true);
        // initParent runs first because resolveEnabled starts from getParentHandle.
        initParent(marker);
        isEnabled = resolveEnabled();
    }

    public final boolean resolveEnabled() {
        JobHandle state = getParentHandle();
        ChildJobHandle enabled = state instanceof ChildJobHandle ? (ChildJobHandle) state : null;
        if (enabled != null) {
            ParentJob parent = enabled.getJob();
            if (parent != null) {
                // Example: with the parent false and the grandparent true, the second pass returns
                // true. A handle that is not a ChildJobHandle, or a null job, ends the walk with
                // false.
                do {
                    if (parent.isEnabledOverride()) {
                        return true;
                    }
                    state = parent.getParentHandle();
                    enabled = state instanceof ChildJobHandle ? (ChildJobHandle) state : null;
                    if (enabled == null) {
                        return false;
                    }
                    parent = enabled.getJob();
                } while (parent != null);
            }
        }
        return false;
    }

    @Override
    public boolean isEnabledOverride() {
        return isEnabled;
    }

    @Override public boolean isAlwaysTrue() {
        return true;
    }
}
