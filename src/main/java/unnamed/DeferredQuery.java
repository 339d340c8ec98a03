/*
 * Supplier that captures a named factory and a key, then resolves them through NamedFactories on
 * every get() call, with no caching between calls.
 */
package unnamed;

public final class DeferredQuery implements Supplier2 {

    public final NamedFactory source;
    public final String key;

    public DeferredQuery(NamedFactory namedFactory, String str) {
        this.source = namedFactory;
        this.key = str;
    }

    @Override
    public final Object get() {

        return NamedFactories.resolve(this.source, this.key);
    }
}
