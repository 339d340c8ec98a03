/*
 * Always throws; the message joins both values directly, e.g. "expected " and 3 give "expected 3".
 */
package unnamed;

public final class IllegalArgumentThrower {
    public static void throwIllegalArgument(Object expected, Object actual) {
        throw new IllegalArgumentException(expected + "" + actual);
    }
}
