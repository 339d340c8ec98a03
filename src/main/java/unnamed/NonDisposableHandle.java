package unnamed;

import kotlinx.coroutines.ChildHandle;

/**
 * A handle with nothing to dispose. It never handles a child's cancellation and has no parent.
 */
public final class NonDisposableHandle implements kotlinx.coroutines.DisposableHandle, ChildHandle {
    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    /**
     * Nothing is held, so calling this any number of times has no effect.
     */
    @Override
    public void dispose() {
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        return false;
    }

    @Override
    public kotlinx.coroutines.Job getParent() {
        return null;
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
