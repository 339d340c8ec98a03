/*
 * CoroutineScope that wraps a given coroutine context, returns it unchanged and shows it in
 * toString as CoroutineScope(coroutineContext=...).
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public final class ScopeHolder implements CoroutineScope {
    public final kotlin.coroutines.CoroutineContext coroutineContext;

    public ScopeHolder(kotlin.coroutines.CoroutineContext continuation3) {
        this.coroutineContext = continuation3;
    }

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + getCoroutineContext() + ")";
    }
}
