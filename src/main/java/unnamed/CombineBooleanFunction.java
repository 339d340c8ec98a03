/*
 * Forwards combine to CoroutineContextKt.isNoop, casting its arguments to Boolean and
 * CoroutineContext.Element.
 */
package unnamed;

public final /* synthetic */ class CombineBooleanFunction implements NetworkListener {
    @Override
    public final Object combine(Object obj, Object obj2) {
        return CoroutineContextKt.isNoop((Boolean) obj, (CoroutineContext.Element) obj2);
    }
}
