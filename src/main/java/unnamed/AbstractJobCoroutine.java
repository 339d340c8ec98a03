/*
 * Abstract coroutine node attached to a ParentJob. The job must be set with setJob before getJob,
 * cancelJob or toString run. cancelJob detaches the node by asking that job to remove it. isActive
 * always returns true and getParent always returns null.
 */
package unnamed;

public abstract class AbstractJobCoroutine extends BaseCoroutine implements Disposable, JobState{
    public ParentJob job;

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void cancelJob() {
        this.getJob().removeNode(this);
    }

    public abstract void onFailure(Throwable cause);

    @Override
    public ParentHandle getParent() {
        return null;
    }

    @Override
    public String toString() {
        return Debug.getClassSimpleName(this) + '@' + Debug.getHexAddress(this) + "[job@" + Debug.getHexAddress(this.getJob()) + ']';
    }

    public abstract boolean isIncomplete();

    public final void setJob( ParentJob job) {
        this.job = job;
    }

    public final ParentJob getJob() {
        ParentJob job = this.job;
        // A null job goes to CharsetHelper.throwUninitializedProperty with the property name
        // "job".
        if (job == null) {
            CharsetHelper.throwUninitializedProperty("job");
        }

        return job;
    }
}
