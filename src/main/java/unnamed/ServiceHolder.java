/*
 * Singleton whose provider wraps a ConfigFlagsImpl. On each call, isConfigEnabled fetches the
 * ConfigFlags from that provider and returns its isEnabled result.
 */
package unnamed;

public final class ServiceHolder implements e63 {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    public final e63 provider = k63.b(new ConfigFlagsImpl());

    public static boolean isConfigEnabled() {
        return INSTANCE.getFlags().isEnabled();
    }

    @Override
    public final Object a() {
        throw null;
    }

    public final ConfigFlags getFlags() {
        return (ConfigFlags) this.provider.a();
    }
}
