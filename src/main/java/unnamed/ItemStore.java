package unnamed;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

public interface ItemStore {
    void add(StoreEntry item);
    void remove(String label);
    List getAll(@NonNull String label);
    /**
     * Adds an entry for each name, each paired with the same value.
     * @param macAddress Value stored with every name
     * @param names Names to add
     */
    default void addAll(String macAddress, Set<String> names) {
        // Calls add once per name, in the set's iteration order; an empty set adds nothing.
        for(String name : names)
        {
            add(new StoreEntry(name,macAddress));
        }
    }
}
