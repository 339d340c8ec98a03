/*
 * Singleton kq implementation whose getDispatcher always returns the shared Dispatchers2 instance.
 */
package unnamed;

public final class DefaultDispatchers implements kq {
    public static final DefaultDispatchers INSTANCE = new DefaultDispatchers();

    @Override
    public Continuation3 getDispatcher() {
        return Dispatchers2.INSTANCE;
    }
}
