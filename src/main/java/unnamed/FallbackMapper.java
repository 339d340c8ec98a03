/*
 * Function that treats its input as a Throwable and passes it, with the stored fallback, to the
 * task runner's failure handler; a non-Throwable input throws ClassCastException.
 */
package unnamed;

public final class FallbackMapper implements Function {
    public final TaskRunner owner;
    public final Runnable fallback;

    public FallbackMapper(TaskRunner taskRunner, Runnable runnable) {
        this.owner = taskRunner;
        this.fallback = runnable;
    }

    @Override
    public final Object apply(Object obj) {
        return TaskRunner.handleFailure(this.owner, this.fallback, (Throwable) obj);
    }
}
