package unnamed;

public abstract class DelegatingWrapper implements Continuation3.Key {
    public final Continuation3.Key wrapped;

    /**
     * Holds the mapping function and the innermost wrapped key.
     */
    public DelegatingWrapper(Continuation3.Key key, Function wrapped) {
        // Ensure Non-Null
        key.getClass();
        wrapped.getClass();

        outerWrapped = wrapped;   // Passed function
        // Unwrapping one level keeps wrapped always a non-DelegatingWrapper key, so nested
        // wrappers all point at the innermost key.
        this.wrapped = key instanceof DelegatingWrapper
                ? ((DelegatingWrapper) key).wrapped
                : key;
    }

    public final boolean wrapsSame(Continuation3.Key key) {
        key.getClass();
        // Matches this wrapper itself or the innermost key, by identity.
        return key == this || wrapped == key;
    }

    public final Continuation3.Element applyMapping(Continuation3.Element input) {
        input.getClass();
        return (Continuation3.Element) outerWrapped.apply(input);
    }

    /**
     * The wrapped function object
     * */
    public final Function outerWrapped;
}
