package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class AtomicArrayUtil {

    /**
     * Compares by reference, as AtomicReferenceArray.compareAndSet does, and returns true once the
     * swap succeeds.
     */
    public static boolean compareAndSetWithRetry(AtomicReferenceArray array, int index,
                                          Object expected, Object value) {
        // Retries while the slot still holds the expected value, so only a real change
        // by another writer makes this return false.
        do {
            if (array.compareAndSet(index, expected, value)) {
                return true;
            }
        } while (array.get(index) == expected);
        return false;
    }
}
