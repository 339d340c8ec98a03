/*
 * Adapts a three-argument invoke into ErrorHandlers.handleError, passing the stored function
 * first, casting the first argument to Throwable and the third to Continuation3.
 */
package unnamed;

public final class ErrorHandlerAdapter implements TriFunction {
    public final Function function;

    public ErrorHandlerAdapter(Function function) {
        this.function = function;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ErrorHandlers.handleError(this.function, (Throwable) obj, obj2, (Continuation3) obj3);
    }
}
