/*
 * throwWithIndex always throws an IllegalArgumentException whose message is the text followed
 * directly by the index.
 */
package unnamed;

public final class ThrowHelper {

    /** @throws IllegalArgumentException */
    public static void throwWithIndex(String message, int index) {
        StringBuilder appendParam = new StringBuilder(message).append(index);
        throw new IllegalArgumentException(appendParam.toString());
    }
}
