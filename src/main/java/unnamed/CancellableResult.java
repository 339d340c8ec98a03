/*
 * Job node that always reports itself incomplete; on failure it gives its owner the cause the
 * owner derives from this node's job, ignoring the throwable it was given.
 */
package unnamed;

public final class CancellableResult extends JobNode {
    public final CancellableTask owner;

    public CancellableResult(CancellableTask task) {
        this.owner = task;
    }

    @Override
    public boolean isIncomplete() {
        return true;
    }

    @Override
    public void onFailure(Throwable th) {
        this.owner.onParentCancelled(this.owner.getCancellationCause(getJob()));
    }
}
