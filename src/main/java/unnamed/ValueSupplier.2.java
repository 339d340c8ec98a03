package unnamed;

public final class ValueSupplier implements Supplier {
    public final ServiceRuntime runtime;
    public final ServiceEntry entry;

    public ValueSupplier(ServiceRuntime runtime, ServiceEntry entry) {
        this.runtime = runtime;
        this.entry = entry;
    }

    @Override
    public final Object get() {
        // Resolves on every get call; nothing is cached in this class.
        return ServiceRuntime.resolve(this.runtime, this.entry);
    }
}
