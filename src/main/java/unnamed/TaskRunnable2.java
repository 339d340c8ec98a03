/*
 * Binds a CancellableQueryRunner and an AuthError, so that running this object calls
 * CancellableQueryRunner.process with both on whichever thread runs it.
 */
package unnamed;

public final class TaskRunnable2 implements Runnable
{
    public final CancellableQueryRunner owner;
    public final AuthError task;
    public TaskRunnable2(CancellableQueryRunner owningThread, AuthError task)
    {
        owner = owningThread;
        this.task = task;
    }

    @Override
    public final void run()
    {
        CancellableQueryRunner.process(owner, task);
    }
}
