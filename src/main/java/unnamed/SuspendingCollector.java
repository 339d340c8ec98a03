/*
 * Forwards the collector and continuation to delegate.j. When the result is the very object bo0.e
 * returns, it is passed back unchanged; any other result is replaced by ne2.a.
 */
package unnamed;

/**
 * Hands collection over to the given block.
 */
public final class SuspendingCollector extends q {

    public final NetworkListener delegate;

    public SuspendingCollector(NetworkListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object d(q80 collector, ip continuation) {
        Object result = delegate.j(collector, continuation);
        if (result == bo0.e()) {
            return result;
        }
        return ne2.a;
    }
}
