package unnamed;

/**
 * Defers ti0.d.u with the captured owner, shared flag and context until get() runs.
 */
public final class CallableWrapper implements Supplier2 {
    public final ResolveContext context;
    public final ti0.d owner;
    public final boolean shared;

    public CallableWrapper(ti0.d owner, boolean shared, ResolveContext context) {
        this.owner = owner;
        this.shared = shared;
        this.context = context;
    }

    @Override
    public final Object get() {
        return ti0.d.u(this.owner, this.shared, this.context);
    }
}
