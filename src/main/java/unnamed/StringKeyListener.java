/*
 * Callback that receives one EntryValue together with its String key.
 */
package unnamed;

public interface StringKeyListener {
    void onEntry(String key, EntryValue value);
}
