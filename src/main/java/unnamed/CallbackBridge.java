/*
 * Adapts a three-argument callback into Continuations.onCancellation, passing the stored handler
 * and payload ahead of the arguments, which are cast to Throwable and Continuation3.
 */
package unnamed;

public final class CallbackBridge implements TriFunction {
    public final Function handler;
    public final Object payload;

    public CallbackBridge(Function function, Object obj) {
        this.handler = function;
        this.payload = obj;
    }

    @Override // unnamed.TriFunction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return Continuations.onCancellation(this.handler, this.payload, (Throwable) obj, obj2, (Continuation3) obj3);
    }
}
