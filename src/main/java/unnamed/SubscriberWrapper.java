/*
 * Wraps a Continuation2 delegate together with a Continuation3 mapping. submit forwards each value
 * straight to the delegate, getMapping exposes the mapping, and copy returns the delegate only
 * when it is itself Chainable, and null otherwise.
 */
package unnamed;

public final class SubscriberWrapper implements Continuation2, Chainable {
    public final Continuation2 delegate;
    public final Continuation3 mapping;

    public SubscriberWrapper(Continuation2 delegate, Continuation3 mapping) {
        this.delegate = delegate;
        this.mapping = mapping;
    }

    @Override public Continuation3 getMapping() {
        return mapping;
    }

    @Override public Chainable copy() {
        if (delegate instanceof Chainable) {
            return (Chainable) delegate;
        }
        return null;
    }

    @Override
    public void submit(Object info) {
        delegate.submit(info);
    }
}
