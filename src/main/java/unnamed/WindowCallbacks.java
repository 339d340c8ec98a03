package unnamed;

/**
 * What the app asks of the controller of a panorama window (ViewpointFragment.getController).
 */
public interface WindowCallbacks {
    /**
     * The back key was pressed while the window is visible.
     */
    void reset();

    /**
     * The data the window shows changed (offline data, drawer opened): reload it.
     */
    void refresh();

    void applyCheatCode(String code);
}
