/*
 * Function object that casts its argument to Continuation22 and passes it, with the stored handler
 * and helper, to RequestHandler.handle, returning that result.
 */
package unnamed;

public final class WorkDatabaseTask implements ValueFunction {
	public final RequestHandler handler;
	public final WorkSpecHelper helper;

	public WorkDatabaseTask(RequestHandler handler, WorkSpecHelper helper) {
		this.handler = handler;
		this.helper = helper;
	}

	@Override
	public final Object invoke(Object connection) {
		Object result;
		result = RequestHandler.handle(this.handler, this.helper, (Continuation22) connection);
		return result;
	}
}
