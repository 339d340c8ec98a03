/*
 * Exposes coroutine dispatchers as static members. The primary and secondary fields are copied
 * from holder classes when Defaults is initialized, while getSecondaryContext reads
 * SharedDispatcherHolder and getTertiaryContext reads TertiaryDispatcherHolder on each call.
 */
package unnamed;

public final class Defaults {
    public static final Defaults INSTANCE = new Defaults();

    public static final CoroutineDispatcher primaryContext = PrimaryDispatcherHolder.dispatcher;
    public static final CoroutineDispatcher secondaryContext = SecondaryDispatcherHolder.dispatcher;

    public static final CoroutineDispatcher getPrimaryContext() {
        return primaryContext;
    }

    public static final CoroutineDispatcher getSecondaryContext() {
        return SharedDispatcherHolder.dispatcher;
    }

    public static final TertiaryDispatcher getTertiaryContext() {
        return TertiaryDispatcherHolder.dispatcher;
    }
}
