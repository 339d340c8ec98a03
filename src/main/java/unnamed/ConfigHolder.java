/*
 * Pairs an enabled flag with an optional Configuration; the one-argument constructor leaves the
 * configuration null.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigHolder {
    public final boolean enabled;
    public Configuration configuration;

    public ConfigHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public ConfigHolder(boolean enabled, Configuration configuration) {
        this(enabled);
        // getClass() throws NullPointerException on null, so this constructor rejects a null
        // configuration.
        configuration.getClass();
        this.configuration = configuration;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
