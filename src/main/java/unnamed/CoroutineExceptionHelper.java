package unnamed;

/**
 * Exception helpers.
 */
public abstract class CoroutineExceptionHelper {
    /**
     * Passes an uncaught coroutine exception to the handler found in the context. Without such a
     * handler, or when the handler itself throws, the exception goes to the global handling.
     */
    public static final void handleCoroutineException(wp context, Throwable exception) {
        try {
            // A failure in this lookup is handled like a failing handler and ends up in the catch
            // below.
            eq handler = (eq) context.c(eq.d);
            if (handler != null) {
                handler.P(context, exception);
                return;
            }
        } catch (Throwable t) {
            // Both exceptions are kept: the handler's as the cause and the original attached to
            // the wrapper.
            gq.a(context, combineExceptions(exception, t));
            return;
        }
        gq.a(context, exception);
    }

    /**
     * Wraps the exception thrown by a handler and attaches the original exception to it.
     */
    public static final Throwable combineExceptions(Throwable originalException, Throwable thrownException) {
        // The same object is not wrapped, because that would attach it to itself.
        if (originalException == thrownException) return originalException;
        RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
        n60.a(runtimeException, originalException);
        return runtimeException;
    }
}
