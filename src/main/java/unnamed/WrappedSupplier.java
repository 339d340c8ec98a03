/*
 * Supplier that unwraps the stored object with ObjectWrapper.unwrap on every get and casts the
 * result to T. A non-IObjectWrapper instance fails with ClassCastException.
 */
package unnamed;

import androidx.core.util.Supplier;

public final class WrappedSupplier<T> implements Supplier<T> {
    private final Object instance;

    public WrappedSupplier(Object instance) {
        this.instance = instance;
    }

    public final T get() {
        return (T) com.google.android.gms.dynamic.ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) this.instance);
    }
}
