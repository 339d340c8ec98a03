package unnamed;

/**
 * A listener of AppSettings (AppSettings.addListener): onAction runs after a setting such as the
 * theme has changed.
 */
public interface ActionCallback {
    void onAction();
}
