/*
 * Holds one shared provider of ServiceFlags, built from a new ServiceFlagsImpl through
 * Providers.of and Providers.wrap. The static getConfig and isEnabled read through INSTANCE.get().
 */
package unnamed;

public final class ServiceProvider implements Provider {
    public static final ServiceProvider INSTANCE = new ServiceProvider();
    public final Provider provider;

    public static ServiceConfig getConfig() {
        return INSTANCE.get().getConfig();
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    public ServiceProvider() {
        Provider base = Providers.of(new ServiceFlagsImpl());
        this.provider = Providers.wrap(base);
    }

    @Override
    public final ServiceFlags get() {
        return (ServiceFlags) this.provider.get();
    }
}
