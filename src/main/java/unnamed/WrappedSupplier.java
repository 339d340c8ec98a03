package unnamed;

public final class WrappedSupplier<T> implements Supplier<T> {
    private final Object instance;

    public WrappedSupplier(Object instance) {
        this.instance = instance;
    }

    /**
     * Unwraps the stored instance on every call. The cast to T is unchecked.
     */
    public final T get() {
        return (T) ObjectWrapper.unwrap(this.instance);
    }
}
