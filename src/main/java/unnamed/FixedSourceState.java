/*
 * Disposable handle that always reports itself inactive and returns the parent handle it was built
 * with from getParent.
 */
package unnamed;

public final class FixedSourceState implements DisposableHandle {
    public final ParentHandle state;

    public FixedSourceState(ParentHandle parentHandle) {
        this.state = parentHandle;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public ParentHandle getParent() {
        return this.state;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
