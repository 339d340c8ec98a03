/*
 * Adapts RequestHandler.handle to ObjectFunction: apply casts its argument to TaskInput, so any
 * other type fails with ClassCastException, then passes it on with the stored handler and task.
 */
package unnamed;

public final class ApplyFunction implements ObjectFunction {
    public final RequestHandler aRequestHandler;
    public final Task aTask;

    public ApplyFunction(final RequestHandler requestHandler, final Task task) {
        this.aRequestHandler = requestHandler;
        this.aTask = task;
    }

    @Override
    public final Object apply(final Object o) {
        return RequestHandler.handle(this.aRequestHandler, this.aTask, (TaskInput)o);
    }
}
