package unnamed;

/**
 * Listener that receives an item key together with a boolean state.
 */
public interface StateChangeListener2 {
    void onStateChanged(ItemKey key, boolean isEnabled);
}
