/*
 * Runnable that defers ConfigTarget.handleResponse for one fixed target and response, so the call
 * can be posted elsewhere.
 */
package unnamed;

public final class ConfigRunnable implements Runnable {
    public final ConfigTarget target;
    public final PendingResponse response;

    public ConfigRunnable(ConfigTarget target, PendingResponse response) {
        this.target = target;
        this.response = response;
    }

    @Override
    public final void run() {
        ConfigTarget.handleResponse(this.target, this.response);
    }
}
