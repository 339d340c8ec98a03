/*
 * Helper whose fail method always throws UnsupportedOperationException carrying the given message.
 */
package unnamed;

public final class Errors {
    public static void fail(String message) {
        throw new UnsupportedOperationException(message);
    }
}
