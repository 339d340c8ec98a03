/*
 * Passes its owner, its handler and the result, cast to Continuation22, to
 * ResultDispatcher.forward; a result of another type throws ClassCastException.
 */
package unnamed;

public final class ResultForwarder implements Function {
    public final ResultDispatcher owner;
    public final ResultHandler handler;

    public ResultForwarder(ResultDispatcher owner, ResultHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object result) {
        return ResultDispatcher.forward(owner, handler, (Continuation22) result);
    }
}
