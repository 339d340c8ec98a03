/*
 * Defers resolving one service entry until get is called. Each call then delegates to
 * ServiceRuntime.resolve with the stored runtime and entry.
 */
package unnamed;

public final class ValueSupplier2 implements Supplier {
    public final ServiceRuntime runtime;
    public final ServiceEntry entry;

    public ValueSupplier2(ServiceRuntime runtime, ServiceEntry entry) {
        this.runtime = runtime;
        this.entry = entry;
    }

    @Override
    public final Object get() {
        return ServiceRuntime.resolve(this.runtime, this.entry);
    }
}
