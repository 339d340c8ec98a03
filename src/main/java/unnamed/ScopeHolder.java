package unnamed;

/**
 * Holds only the given context. toString prints it as CoroutineScope(coroutineContext=...).
 */
public final class ScopeHolder implements CoroutineScope {
    public final Continuation3 coroutineContext;

    public ScopeHolder(Continuation3 continuation3) {
        this.coroutineContext = continuation3;
    }

    @Override
    public Continuation3 getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + getCoroutineContext() + ")";
    }
}
