/*
 * Adapts RequestHandler.invokeCallback to a one-argument Function by binding the stored handler
 * and continuation; the argument must be a CallbackValue or the cast fails.
 */
package unnamed;

public final class LambdaAdapter implements Function {
    public final Continuation22 argument;
    public final RequestHandler owner;

    public LambdaAdapter(RequestHandler requestHandler, Continuation22 continuation) {
        this.owner = requestHandler;
        this.argument = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        return RequestHandler.invokeCallback(this.owner, this.argument, (CallbackValue) obj);
    }
}
