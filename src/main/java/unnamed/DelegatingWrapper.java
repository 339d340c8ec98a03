/*
 * Coroutine context key that carries a mapping function and points at the first key in its chain
 * that is not a wrapper. Because of this, wrapsSame matches both the wrapper itself and that base
 * key.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class DelegatingWrapper implements kotlin.coroutines.CoroutineContext.Key {
    public final kotlin.coroutines.CoroutineContext.Key wrapped;

    /**
     * Holds the mapping function and the innermost wrapped key.
     */
    public DelegatingWrapper(kotlin.coroutines.CoroutineContext.Key key, Function1 wrapped) {
        // Ensure Non-Null
        key.getClass();
        wrapped.getClass();

        outerWrapped = wrapped;   // Passed function
        // Flattens nesting: if B wraps A and A wraps base key K, then B.wrapped is K, not A.
        this.wrapped = key instanceof DelegatingWrapper
                ? ((DelegatingWrapper) key).wrapped
                : key;
    }

    public final boolean wrapsSame(kotlin.coroutines.CoroutineContext.Key key) {
        key.getClass();
        return key == this || wrapped == key;
    }

    public final kotlin.coroutines.CoroutineContext.Element applyMapping(kotlin.coroutines.CoroutineContext.Element input) {
        input.getClass();
        // The function's result is cast to Element, so any other return type throws
        // ClassCastException.
        return (kotlin.coroutines.CoroutineContext.Element) outerWrapped.invoke(input);
    }

    /**
     * The wrapped function object
     * */
    public final Function1 outerWrapped;
}
