/*
 * Supplier that, on each get, returns the result of a static dispatcher call on the dispatcher
 * captured at construction.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class BackPressedSupplier implements Supplier2 {
    public final OnBackPressedDispatcher dispatcher;

    public BackPressedSupplier(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object get() {
        return OnBackPressedDispatcher.a(this.dispatcher);
    }
}
