/*
 * Process-wide holder of the latest RootTelemetryConfiguration. getInstance creates the single
 * instance lazily under the class lock. setSettings keeps only configurations newer than the
 * current one, and a null argument resets to DEFAULT_SETTINGS.
 */
package unnamed;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class SingletonStateHolder {

    public static SingletonStateHolder instance = null;

    public RootTelemetryConfiguration settings = null;

    /**
     * Returns null until setSettings has run once.
     */
    public RootTelemetryConfiguration getSettings() {
        return this.settings;
    }

    public static final RootTelemetryConfiguration DEFAULT_SETTINGS = new RootTelemetryConfiguration(0, false, false, 0, 0);

    public static SingletonStateHolder getInstance() {
        synchronized (SingletonStateHolder.class) {
            if (instance == null)
                instance = new SingletonStateHolder();
            return instance;
        }
    }

    /**
     * Accepts a configuration only if none is held yet or its version is strictly greater than the
     * held one. For example, with version 3 held, another version 3 is ignored and version 4
     * replaces it. Null resets to DEFAULT_SETTINGS, built with 0 as its first argument.
     */
    public final void setSettings(RootTelemetryConfiguration newSettings) {
        synchronized (this) {
            if (newSettings == null) {
                this.settings = DEFAULT_SETTINGS;
            } else if (this.settings == null || this.settings.getVersion() < newSettings.getVersion()) { // Only set the first settings or newer ones
                this.settings = newSettings;
            }
        }
    }
}
